package com.selbenex.pilotkit.model.setting.type

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * A button of a multi-action setting row: its icon, a label naming it, and what a click does.
 */
data class ImageAction(
    val label: String,
    @DrawableRes val icon: Int,
    val action: (Context) -> Unit
)
