package org.apache.commons.io;

final class IO {
    public IO() {
    }

    /**
     * Only callable inside this package; it forwards straight to IOUtils.release().
     */
    public static void releaseIoUtils() {
        IOUtils.release();
    }
}
