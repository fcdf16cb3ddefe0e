/*
 * Declares a final class with only an explicit empty public constructor.
 */
package org.apache.commons.io;

public final class StreamCounters {
    public StreamCounters() {
    }
}
