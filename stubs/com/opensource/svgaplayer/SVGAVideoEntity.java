// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private byte[] bytes;

    public SVGAVideoEntity(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The asset's bytes; null once cleared. */
    public byte[] getBytes() {
        return bytes;
    }

    public void clear() {
        bytes = null;
    }
}
