package com.example.flutter_torlevo_player;

import java.util.Map;

/**
 * 保利威视视频播放器视图的监听接口，以便于flutter层调用回调
 */
public interface FlutterTorlevoPlayerListener {
    /**
     * 缓冲超时时，回调
     */
    void onBufferTimeout(Map<String, Object> arguments);

    /**
     * 获取视频时长成功时，回调
     */
    void onDurationChange(Map<String, Object> arguments);

    /**
     * 视频开始播放时，回调
     */
    void onPlay(Map<String, Object> arguments);

    /**
     * 视频播放发生错误时，回调
     */
    void onVideoError(Map<String, Object> arguments);

    /**
     * 视频播放失败时，回调
     */
    void onVideoPlayError(Map<String, Object> arguments);

    /**
     * 视频播放完成时，回调
     */
    void onCompletion(Map<String, Object> arguments);

    /**
     * 视频信息变化时，回调
     */
    void onVideoInfoChange(Map<String, Object> arguments);

    /**
     * 视频准备完成时，回调
     */
    void onPrepared(Map<String, Object> arguments);

    /**
     * 开始跳转播放位置时，回调
     */
    void onSeekStart(Map<String, Object> arguments);

    /**
     * 跳转播放位置完成时，回调
     */
    void onSeekComplete(Map<String, Object> arguments);

    /**
     * 视频暂停时，回调
     */
    void onPause(Map<String, Object> arguments);

}
