package com.obsabex.global.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Layout-inflating helper: inflates [layoutRes] with this group as parent. */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/** Same as [inflate]; both names are in use. */
fun ViewGroup.inflate2(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View = inflate(layoutRes, attachToRoot)

@JvmName("inflateInto")
fun inflate2(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    parent.inflate(layoutRes, attachToRoot)
