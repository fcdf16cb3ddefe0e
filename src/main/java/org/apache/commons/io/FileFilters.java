/*
 * Declares a final class with no fields or methods, so it cannot be subclassed.
 */
package org.apache.commons.io;

public final class FileFilters {
}
