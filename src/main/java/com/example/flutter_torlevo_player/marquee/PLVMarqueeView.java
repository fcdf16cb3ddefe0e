/*
 * A ViewGroup with one single-line TextView, which it moves only through translation. start posts
 * show; show waits until the view is laid out, puts the text at a random point, makes it visible
 * and begins a frame loop every 40 ms. frame either rolls the text in from the right edge or fades
 * it as a flicker; when a pass ends, hide posts show again after interval seconds. stop removes
 * both tasks, ending the cycle. shownAt, set in show, is the start time that frame measures from.
 */
package com.example.flutter_torlevo_player.marquee;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.flutter_torlevo_player.marquee.model.PLVMarqueeModel;

import java.util.Random;

/**
 * Shows the text of its model over the video and moves it as the model says, from start until stop.
 */
public class PLVMarqueeView extends ViewGroup {
    private final TextView textView;
    private final Random random = new Random();
    private static final long FRAME_MILLIS = 40;
    /**
     * The Runnables are kept in fields because removeCallbacks matches by instance; a new method
     * reference would not remove what was posted.
     */
    private final Runnable showTask = this::show;
    private final Runnable frameTask = this::frame;
    private long shownAt;
    /**
     * A default model means frame never reads null before setPLVMarqueeModel.
     */
    private PLVMarqueeModel model = new PLVMarqueeModel();

    public PLVMarqueeView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setVisibility(INVISIBLE);
        addView(textView);
    }

    public void setPLVMarqueeModel(PLVMarqueeModel model) {
        this.model = model;
        textView.setText(model.userName);
        textView.setTextSize(model.fontSize);
        textView.setTextColor(model.fontColor);
        if (model.filter) {
            // A glow of the filter colour around the text
            int alpha = Math.min(255, model.filterAlpha * 255 / 100 * Math.max(1, model.filterStrength));
            textView.setShadowLayer(Math.max(1, Math.max(model.filterBlurX, model.filterBlurY)), 0, 0,
                    (alpha << 24) | (model.filterColor & 0xFFFFFF));
        } else {
            textView.setShadowLayer(0, 0, 0, 0);
        }
        // Asks for a new layout so onMeasure measures the text again with its new text and size.
        requestLayout();
    }

    public void start() {
        // Stopping first keeps a second start from running two cycles at once.
        stop();
        post(showTask);
    }

    public void stop() {
        removeCallbacks(showTask);
        removeCallbacks(frameTask);
        textView.setVisibility(INVISIBLE);
    }

    private void show() {
        if (!isLaidOut()) {
            // Moves start once the view has its size over the video
            postDelayed(showTask, 100);
            return;
        }
        shownAt = SystemClock.uptimeMillis();
        // The +1 keeps the nextInt bound positive: a 300 px view and 100 px text give 0 to 200,
        // and text wider than the view gives 0.
        textView.setTranslationX(random.nextInt(Math.max(0, getWidth() - textView.getWidth()) + 1));
        textView.setTranslationY(random.nextInt(Math.max(0, getHeight() - textView.getHeight()) + 1));
        textView.setVisibility(VISIBLE);
        frame();
    }

    /** One frame of the move: a roll from the right edge leftwards, or a flicker's fade in, stay and fade out. */
    private void frame() {
        long elapsed = SystemClock.uptimeMillis() - shownAt;
        float alpha = model.fontAlpha / 100f;
        if (model.setting == PLVMarqueeModel.SETTING_FLICKER) {
            // tweenTime 1 and lifeTime 3 give tween 1000 and shown 5000; at 500 ms the fade factor
            // is 0.5, at 2500 it is capped at 1, at 4500 it is 0.5 again, times fontAlpha/100.
            long tween = model.tweenTime * 1000L;
            long shown = 2 * tween + model.lifeTime * 1000L;
            if (elapsed >= shown) {
                hide();
                return;
            }
            textView.setAlpha(tween == 0 ? alpha : alpha * Math.min(1f, Math.min(elapsed, shown - elapsed) / (float) tween));
        } else {
            // A 1000 px view at speed 200 puts the text at 500 after 2500 ms; a speed of 0 counts
            // as 1 px a second, and the pass ends once the text is wholly off the left edge.
            float x = getWidth() - elapsed * Math.max(1, model.speed) / 1000f;
            if (x <= -textView.getWidth()) {
                hide();
                return;
            }
            textView.setAlpha(alpha);
            textView.setTranslationX(x);
        }
        postDelayed(frameTask, FRAME_MILLIS);
    }

    private void hide() {
        textView.setVisibility(INVISIBLE);
        // An interval of 0 posts the next show at once.
        postDelayed(showTask, model.interval * 1000L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED lets the text take its full width instead of the view's, so a roll starts
        // with all of it beyond the right edge.
        measureChild(textView, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The text always sits at the origin; its place comes only from translation.
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
    }
}
