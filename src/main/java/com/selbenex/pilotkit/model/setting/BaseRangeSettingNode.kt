/*
 * Snapshot of a range setting. It carries the current value, the allowed IntProgression and a
 * pitch-angle flag, and delegates apply, label text and optional warning text to callbacks. Each
 * of these callbacks receives the Context, the unit system and a candidate value.
 */
package com.selbenex.pilotkit.model.setting

import android.content.Context
import com.selbenex.pilotkit.model.setting.type.RangeSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import kotlin.ranges.IntProgression

data class BaseRangeSettingNode(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    override val current: Int,
    override val isPitchAngle: Boolean,
    override val range: IntProgression,
    private val text: (Context, UnitSystem, Int) -> CharSequence,
    private val warning: (Context, UnitSystem, Int) -> CharSequence?,
    private val onApply: (Int) -> Unit
) : RangeSettingNode {

    override fun apply(value: Int) = onApply(value)

    override fun getText(context: Context, system: UnitSystem, value: Int) = text(context, system, value)

    override fun getWarning(context: Context, system: UnitSystem, value: Int) = warning(context, system, value)
}
