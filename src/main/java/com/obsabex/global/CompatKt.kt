/*
 * Picks the color and HTML calls that match the running Android version, so callers need not check
 * it.
 */
package com.obsabex.global

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

/**
 * From M on, the two-argument getColor is used with a null theme; earlier versions only have the
 * one-argument form.
 */
fun Resources.getColorCompat(id: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(id, null) else getColor(id)

fun Context.getColorCompat(id: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(
        id, null
    ) else resources.getColor(id)

fun View.getColorCompat(id: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(
        id, null
    ) else resources.getColor(id)

fun Context.fromHtmlCompat(source: String): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(
            source, Html.FROM_HTML_MODE_LEGACY
        )
    } else {
        Html.fromHtml(source)
    }

/** Non-extension forms; the JVM names differ from the extensions' above. */
@JvmName("colorOf")
fun getColorCompat(context: Context, id: Int) = context.getColorCompat(id)

/**
 * Both overloads share the JVM name colorOf and differ only by their Context or View parameter.
 */
@JvmName("colorOf")
fun getColorCompat(view: View, id: Int) = view.getColorCompat(id)
