package com.example.flutter_torlevo_player.marquee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.example.flutter_torlevo_player.marquee.model.PLVMarqueeModel;

import java.util.Random;

/**
 * Shows the text of its model over the video and moves it as the model says, from start until stop.
 */
public class PLVMarqueeView extends ViewGroup {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Runnable showTask = this::show;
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
        requestLayout();
    }

    public void start() {
        stop();
        handler.post(showTask);
    }

    public void stop() {
        handler.removeCallbacks(showTask);
        textView.animate().cancel();
        textView.setVisibility(INVISIBLE);
    }

    private void show() {
        float alpha = model.fontAlpha / 100f;
        int freeX = Math.max(0, getWidth() - textView.getWidth());
        int freeY = Math.max(0, getHeight() - textView.getHeight());
        textView.setTranslationY(random.nextInt(freeY + 1));
        textView.setVisibility(VISIBLE);
        if (model.setting == PLVMarqueeModel.SETTING_FLICKER) {
            textView.setTranslationX(random.nextInt(freeX + 1));
            textView.setAlpha(0);
            textView.animate().alpha(alpha).setStartDelay(0).setDuration(model.tweenTime * 1000L).withEndAction(() ->
                    textView.animate().alpha(0).setStartDelay(model.lifeTime * 1000L).setDuration(model.tweenTime * 1000L)
                            .withEndAction(this::hide));
        } else {
            int distance = getWidth() + textView.getWidth();
            textView.setAlpha(alpha);
            textView.setTranslationX(getWidth());
            textView.animate().translationX(-textView.getWidth()).setStartDelay(0)
                    .setDuration(distance * 1000L / Math.max(1, model.speed))
                    .setInterpolator(new LinearInterpolator()).withEndAction(this::hide);
        }
    }

    private void hide() {
        textView.setVisibility(INVISIBLE);
        handler.postDelayed(showTask, model.interval * 1000L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(textView, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
    }
}
