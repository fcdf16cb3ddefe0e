/*
 * Returns a fresh, unconfigured PictureInPictureParams.Builder from one static call for callers to
 * fill in.
 */
package com.example.flutter_torlevo_player;

import android.app.PictureInPictureParams;

public final class PipParamsFactory {
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
