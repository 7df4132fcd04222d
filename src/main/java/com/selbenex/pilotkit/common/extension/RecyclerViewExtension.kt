package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

/**
 * Captures the [Context] associated with the current ViewHolder in a succinct call
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * Captures the [Resources] associated with the current ViewHolder in a succinct call
 */
val RecyclerView.ViewHolder.resources
    get() = context.resources
