package com.example.flutter_torlevo_player.marquee.model;

import android.graphics.Color;

/**
 * What a marquee shows and how it moves. Alphas are percentages, the font size is in sp, times are
 * seconds and the speed is in pixels a second. SETTING_ROLL crosses the view from right to left at
 * that speed, then waits interval; SETTING_FLICKER shows the text at a random place for lifeTime,
 * fading in and out over tweenTime, then hides it for interval.
 */
public class PLVMarqueeModel {
    public static final int SETTING_ROLL = 1;
    public static final int SETTING_FLICKER = 2;

    public String userName = "";
    public int fontAlpha = 100;
    public int fontSize = 16;
    public int fontColor = Color.WHITE;
    public boolean filter;
    public int filterAlpha = 100;
    public int filterColor = Color.BLACK;
    public int filterBlurX;
    public int filterBlurY;
    public int filterStrength;
    public int setting = SETTING_ROLL;
    public int interval;
    public int tweenTime;
    public int lifeTime;
    public int speed;
    public boolean alwaysShowWhenRun;
    public boolean hiddenWhenPause;

    public PLVMarqueeModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public PLVMarqueeModel setFontAlpha(int fontAlpha) {
        this.fontAlpha = fontAlpha;
        return this;
    }

    public PLVMarqueeModel setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public PLVMarqueeModel setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public PLVMarqueeModel setFilter(boolean filter) {
        this.filter = filter;
        return this;
    }

    public PLVMarqueeModel setFilterAlpha(int filterAlpha) {
        this.filterAlpha = filterAlpha;
        return this;
    }

    public PLVMarqueeModel setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    public PLVMarqueeModel setFilterBlurX(int filterBlurX) {
        this.filterBlurX = filterBlurX;
        return this;
    }

    public PLVMarqueeModel setFilterBlurY(int filterBlurY) {
        this.filterBlurY = filterBlurY;
        return this;
    }

    public PLVMarqueeModel setFilterStrength(int filterStrength) {
        this.filterStrength = filterStrength;
        return this;
    }

    public PLVMarqueeModel setSetting(int setting) {
        this.setting = setting;
        return this;
    }

    public PLVMarqueeModel setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public PLVMarqueeModel setTweenTime(int tweenTime) {
        this.tweenTime = tweenTime;
        return this;
    }

    public PLVMarqueeModel setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
        return this;
    }

    public PLVMarqueeModel setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public PLVMarqueeModel setAlwaysShowWhenRun(boolean alwaysShowWhenRun) {
        this.alwaysShowWhenRun = alwaysShowWhenRun;
        return this;
    }

    public PLVMarqueeModel setHiddenWhenPause(boolean hiddenWhenPause) {
        this.hiddenWhenPause = hiddenWhenPause;
        return this;
    }
}
