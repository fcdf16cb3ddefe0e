// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.component.exts

import android.net.Uri
import androidx.annotation.StringRes
import com.pelrinex.foundationsdk.utils.PLVAppUtils

fun getString(@StringRes resId: Int): String = PLVAppUtils.getApp().getString(resId)

/**
 * Sets each parameter in the url's query, in place of any of that name; the other parameters stay.
 */
fun String.setQueryParameter(vararg parameters: Pair<String, String>): String {
    val uri = Uri.parse(this)
    val builder = uri.buildUpon().clearQuery()
    uri.queryParameterNames.filter { name -> parameters.none { it.first == name } }.forEach { name ->
        uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
    }
    parameters.forEach { builder.appendQueryParameter(it.first, it.second) }
    return builder.build().toString()
}
