/*
 * A setting node that chooses an Int from a stepped range. Each value gets its own text and
 * optional warning for a UnitSystem, and apply stores the value.
 */
package com.selbenex.pilotkit.model.setting.type

import android.content.Context
import com.selbenex.pilotkit.model.storage.UnitSystem
import kotlin.ranges.IntProgression

interface RangeSettingNode : SettingNode {
    val current: Int
    val range: IntProgression
    val isPitchAngle: Boolean

    fun getText(context: Context, system: UnitSystem, value: Int): CharSequence
    fun getWarning(context: Context, system: UnitSystem, value: Int): CharSequence?
    fun apply(value: Int)
}
