/*
 * Turns a Path into its string form through Path.toString().
 */
package org.apache.commons.io;

import java.nio.file.Path;

public final class PathStrings {
    /**
     * A null path throws NullPointerException.
     */
    public static String toPathString(Path path) {
        return path.toString();
    }
}
