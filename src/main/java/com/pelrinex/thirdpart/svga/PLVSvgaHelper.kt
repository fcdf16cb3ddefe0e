package com.pelrinex.thirdpart.svga

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

object PLVSvgaHelper {

    private val TAG = PLVSvgaHelper::class.java.simpleName
    /**
     * Parsed entities keyed by asset file name; only the view overload below fills or clears this
     * map.
     */
    private val svgaVideoEntityMap = mutableMapOf<String, SVGAVideoEntity>()

    /**
     * Runs once, on first use of this object; without an app context the shared parser is not
     * initialized here.
     */
    init {
        PLVAppUtils.getApp()?.let {
            SVGAParser.shareParser().init(it)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun loadFromAssets(fileName: String, onSuccess: PLVSugarUtil.Consumer<SVGADrawable>, onError: PLVSugarUtil.Callback? = null) {
        // Nothing is cached on this path, so every call decodes the asset again.
        SVGAParser.shareParser().decodeFromAssets(
            fileName,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    onSuccess.accept(SVGADrawable(videoItem))
                }

                override fun onError() {
                    PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                    onError?.onCallback()
                }
            }
        )
    }

    /**
     * 解析结果按文件名缓存；绑定生命周期时，页面销毁后清除缓存
     */
    @JvmOverloads
    @JvmStatic
    fun loadFromAssets(view: SVGAImageView, fileName: String, autoStart: Boolean = true, bindToLifecycle: Boolean = true) {
        // Used by both the cache hit and the fresh decode, so each path sets the drawable and
        // starts it the same way.
        val consumer = PLVSugarUtil.Consumer { drawable: SVGADrawable ->
            view.setImageDrawable(drawable)
            if (autoStart) {
                view.startAnimation()
            }
        }
        // On a cache hit a new drawable wraps the stored entity, and no lifecycle observer is
        // added.
        if (svgaVideoEntityMap.containsKey(fileName)) {
            svgaVideoEntityMap[fileName]?.let {
                consumer.accept(SVGADrawable(it))
            }
        } else {
            SVGAParser.shareParser().decodeFromAssets(
                fileName,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // Stored before the view gets it, so later calls with the same name skip
                        // decoding.
                        svgaVideoEntityMap[fileName] = videoItem
                        consumer.accept(SVGADrawable(videoItem))
                    }

                    // On failure nothing is cached and the view keeps its current drawable.
                    override fun onError() {
                        PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                    }
                }
            )
            // Registered while decoding is still running; if the page is destroyed first, remove
            // returns null and clear is skipped.
            val context = view.context
            if (bindToLifecycle && context is LifecycleOwner) {
                // 监听页面的生命周期，页面销毁时回收资源
                context.getLifecycle().addObserver(
                    object : GenericLifecycleObserver {
                        override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                            // Every event arrives here, but only DESTROYED drops the entry, so the
                            // next load decodes again.
                            if (source?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                                svgaVideoEntityMap.remove(fileName)?.let {
                                    it.clear()
                                }
                            }
                        }
                    }
                )
            }
        }
    }

}
