/*
 * DiffUtil callback for setting nodes: items match by id and contents by equals, and the change
 * payload comes from a comparison chosen by the nodes' shared subtype. DiffUtil asks for a payload
 * only when the ids match but equals fails. Returning 0 signals a partial change, while null asks
 * for a full rebind.
 */
package com.selbenex.pilotkit.model.ui

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.setting.type.MultiActionSettingNode
import com.selbenex.pilotkit.model.setting.type.RangeSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.setting.type.ValueSettingNode

object SettingNodeItemCallback : DiffUtil.ItemCallback<SettingNode>() {

    override fun areItemsTheSame(first: SettingNode, second: SettingNode): Boolean {
        return first.id == second.id
    }

    override fun areContentsTheSame(first: SettingNode, second: SettingNode): Boolean {
        return first == second
    }

    /**
     * Smart casts pick the subtype overload when both nodes share a type. Mixed types fall back to
     * comparing selection and name. Example: two ValueSettingNodes with equal isSelected, name and
     * value but another differing field give payload 0.
     */
    override fun getChangePayload(old: SettingNode, node: SettingNode): Any? {
        return when {
            old is ActionSettingNode && node is ActionSettingNode -> old.sameAs(node)
            old is MultiActionSettingNode && node is MultiActionSettingNode -> old.sameAs(node)
            old is RangeSettingNode && node is RangeSettingNode -> old.sameAs(node)
            old is SelectSettingNode && node is SelectSettingNode -> old.sameAs(node)
            old is ValueSettingNode && node is ValueSettingNode -> old.sameAs(node)
            else -> old.sameAs(node)
        }.let { if (it) 0 else null } // return null if not same
    }

    private fun ActionSettingNode.sameAs(other: ActionSettingNode): Boolean {
        return (this as SettingNode).sameAs(other) &&
                action == other.action
    }

    /**
     * Uses whole equality, so any difference here yields a null payload.
     */
    private fun MultiActionSettingNode.sameAs(other: MultiActionSettingNode): Boolean {
        return this == other
    }

    private fun RangeSettingNode.sameAs(other: RangeSettingNode): Boolean {
        return (this as SettingNode).sameAs(other) &&
                range == other.range
    }

    private fun SelectSettingNode.sameAs(other: SelectSettingNode): Boolean {
        return (this as SettingNode).sameAs(other) &&
                current == other.current
    }

    private fun ValueSettingNode.sameAs(other: ValueSettingNode): Boolean {
        return (this as SettingNode).sameAs(other) &&
                value == other.value
    }

    /**
     * The base check on isSelected and name, which every subtype overload reuses before its own
     * field.
     */
    private fun SettingNode.sameAs(other: SettingNode): Boolean {
        return isSelected == other.isSelected &&
                name == other.name
    }
}
