package org.apache.commons.io;

final class IO {
    public IO() {
    }

    /**
     * Only callable inside this package; it forwards straight to IOUtils.clear(), which
     * drops the per-thread scratch buffers.
     */
    public static void releaseIoUtils() {
        IOUtils.clear();
    }
}
