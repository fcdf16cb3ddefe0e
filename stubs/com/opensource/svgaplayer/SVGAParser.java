// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: it reads the
// asset's bytes into an entity and decodes no animation.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private static final SVGAParser SHARED = new SVGAParser();
    private Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Calls onError for a missing asset, or before init. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        byte[] bytes;
        try (InputStream in = context.getAssets().open(name)) {
            bytes = in.readAllBytes();
        } catch (IOException | NullPointerException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity(bytes));
    }
}
