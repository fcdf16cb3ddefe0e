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
     * Live pages bound to each cached entity; only the last of them to be destroyed clears it.
     */
    private val svgaBoundPageCountMap = mutableMapOf<String, Int>()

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
        // On a cache hit a new drawable wraps the stored entity.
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
                        // decoding; not once the bound page is destroyed, as nothing would clear it.
                        if (!bindToLifecycle || (view.context as? LifecycleOwner)?.lifecycle?.currentState != Lifecycle.State.DESTROYED) {
                            svgaVideoEntityMap[fileName] = videoItem
                        }
                        consumer.accept(SVGADrawable(videoItem))
                    }

                    // On failure nothing is cached and the view keeps its current drawable.
                    override fun onError() {
                        PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                    }
                }
            )
        }
        // Every live bound page counts, a cache hit too, so a page that still shows the entity keeps
        // it. A page already destroyed reports no more events, so it is not counted.
        val context = view.context
        if (bindToLifecycle && context is LifecycleOwner && context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            svgaBoundPageCountMap[fileName] = (svgaBoundPageCountMap[fileName] ?: 0) + 1
            // 监听页面的生命周期，页面销毁时回收资源
            context.lifecycle.addObserver(
                object : GenericLifecycleObserver {
                    override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                        // Every event arrives here, but only DESTROYED counts the page out; the last
                        // one drops the entry, so the next load decodes again.
                        if (source?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                            val pages = svgaBoundPageCountMap.getValue(fileName) - 1
                            svgaBoundPageCountMap[fileName] = pages
                            if (pages == 0) {
                                svgaVideoEntityMap.remove(fileName)?.clear()
                            }
                        }
                    }
                }
            )
        }
    }

}
