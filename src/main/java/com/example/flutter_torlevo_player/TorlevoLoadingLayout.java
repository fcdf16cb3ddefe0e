package com.example.flutter_torlevo_player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The loading indicator over the video: a spinner and, below it, the loading speed.
 */
public class TorlevoLoadingLayout extends FrameLayout {
    public TorlevoLoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.torlevo_player_loading_layout, this);
    }
}
