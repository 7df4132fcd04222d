/*
 * Bundles a list of icon ids with a drawable fallback and an optional signal level.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.annotation.DrawableRes
import com.selbenex.pilotkit.model.Signal

internal data class NetworkIconSet(
    val icons: List<Int>,
    @DrawableRes val fallback: Int,
    val signalLevel: Signal.Level?,
)
