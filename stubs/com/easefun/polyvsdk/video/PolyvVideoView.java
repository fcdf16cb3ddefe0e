// Stand-in for the video SDK (com.easefun.polyvsdk), which no registry serves. A video view that
// decodes nothing: it learns a video's length from the catalogue that the system property
// "polyvsdk.catalogue" names (one "vid lengthMs" a line), in place of the video server, keeps the
// play state that the calls give it, and calls its listeners as a player would, on the main looper.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekStartListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayeErrorListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PolyvVideoView extends FrameLayout {
    public static final String CATALOGUE_PROPERTY = "polyvsdk.catalogue";
    public static final int ERROR_NOT_SET_SDK = 1;
    public static final int ERROR_VIDEO_NOT_FOUND = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable prepareTask = this::prepare;
    private final Runnable positionTask = this::onSecondPlayed;

    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnPlayPauseListener onPlayPauseListener;
    private IPolyvOnGetCurrentPositionListener onGetCurrentPositionListener;
    private IPolyvOnInfoListener2 onInfoListener;
    private IPolyvOnSeekCompleteListener2 onSeekCompleteListener;
    private IPolyvOnSeekStartListener onSeekStartListener;
    private IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener;
    private IPolyvOnVideoPlayeErrorListener onVideoPlayerErrorListener;
    private IPolyvOnVideoTimeoutListener onVideoTimeoutListener;
    private View bufferingIndicator;

    private String vid;
    private boolean autoPlay = true;
    private float speed = 1f;
    private int volume = 100;
    private boolean soundOpen = true;
    private int duration;
    private int position;
    private boolean prepared;
    private boolean playing;
    private boolean started;
    private boolean completed;
    private boolean exceptionCompleted;

    public PolyvVideoView(Context context) {
        super(context);
    }

    public void setVid(String vid) {
        release();
        this.vid = vid;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        handler.post(prepareTask);
    }

    private void prepare() {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        Integer length = PolyvSDKClient.getInstance().getUserId() == null ? null : lengthOf(vid);
        if (length == null) {
            int reason = PolyvSDKClient.getInstance().getUserId() == null ? ERROR_NOT_SET_SDK : ERROR_VIDEO_NOT_FOUND;
            exceptionCompleted = true;
            if (onVideoPlayErrorListener != null) {
                onVideoPlayErrorListener.onVideoPlayError(reason);
            }
            if (onVideoPlayerErrorListener != null) {
                onVideoPlayerErrorListener.onVideoPlayError(vid, reason == ERROR_NOT_SET_SDK ? "sdk settings not given" : "video not found", String.valueOf(reason));
            }
            return;
        }
        duration = length;
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
    }

    private static Integer lengthOf(String vid) {
        String catalogue = System.getProperty(CATALOGUE_PROPERTY);
        try {
            for (String line : catalogue == null ? new String[0] : Files.readAllLines(Paths.get(catalogue)).toArray(new String[0])) {
                String[] entry = line.trim().split("\\s+");
                if (entry.length == 2 && entry[0].equals(vid)) {
                    return Integer.valueOf(entry[1]);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (completed) {
            completed = false;
            position = 0;
        }
        playing = true;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
        if (!started && onInfoListener != null) {
            onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        started = true;
        handler.postDelayed(positionTask, 1000);
    }

    private void onSecondPlayed() {
        position = Math.min(duration, position + (int) (1000 * speed));
        if (onGetCurrentPositionListener != null) {
            onGetCurrentPositionListener.onGet(vid, position);
        }
        if (position < duration) {
            handler.postDelayed(positionTask, 1000);
            return;
        }
        playing = false;
        completed = true;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(positionTask);
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onPause();
            }
        }
    }

    public void seekTo(int millisecond) {
        if (!prepared) {
            return;
        }
        if (onSeekStartListener != null) {
            onSeekStartListener.onSeekStart(millisecond);
        }
        position = Math.max(0, Math.min(duration, millisecond));
        completed = false;
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        started = false;
        completed = false;
        exceptionCompleted = false;
        position = 0;
        duration = 0;
    }

    public void release() {
        stopPlayback();
    }

    public void destroy() {
        release();
        vid = null;
    }

    /** A frame of the view's size once a video is prepared (black: nothing is decoded), else null. */
    public Bitmap screenshot() {
        return prepared ? Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888) : null;
    }

    public String getCurrentVid() {
        return vid;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public boolean isCompletedState() {
        return completed;
    }

    public boolean isExceptionCompleted() {
        return exceptionCompleted;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Only the flag changes, since nothing is played; the SDK's own view turns the sound of the
     * playing video on or off.
     */
    public void openSound() {
        soundOpen = true;
    }

    public void closeSound() {
        soundOpen = false;
    }

    public boolean isOpenSound() {
        return soundOpen;
    }

    public void setPlayerBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    // Nothing is loaded, so preload, timeouts, continuing after a break, seek type and the SDK's
    // own marquee change nothing here.
    public void setOpenPreload(boolean openPreload) {
    }

    public void setLoadTimeoutSecond(boolean enable, int second) {
    }

    public void setBufferTimeoutSecond(boolean enable, int second) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setSeekType(int seekType) {
    }

    public void setOpenMarquee(boolean openMarquee) {
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        onPreparedListener = listener;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    public void setOnGetCurrentPositionListener(IPolyvOnGetCurrentPositionListener listener) {
        onGetCurrentPositionListener = listener;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IPolyvOnSeekCompleteListener2 listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnSeekStartListener(IPolyvOnSeekStartListener listener) {
        onSeekStartListener = listener;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        onVideoPlayErrorListener = listener;
    }

    public void setOnVideoPlayerErrorListener(IPolyvOnVideoPlayeErrorListener listener) {
        onVideoPlayerErrorListener = listener;
    }

    public void setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener listener) {
        onVideoTimeoutListener = listener;
    }
}
