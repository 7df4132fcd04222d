/*
 * Inflates a layout with this group's layout params but does not attach it, so the caller adds it.
 */
package com.selbenex.pilotkit.common.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, false)
