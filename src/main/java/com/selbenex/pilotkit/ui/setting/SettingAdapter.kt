/*
 * Shows a list of setting nodes in a RecyclerView, with a different row layout and view holder for
 * each node class. getItemViewType turns the item's class into a number. onCreateViewHolder
 * inflates the layout for that number and wraps its binding in the matching holder.
 * onBindViewHolder casts the item back to the class the holder expects. lengthSystem is adapter
 * state passed to range rows on full binds, and changing it redraws every row. Binds that carry
 * payloads call each holder's rebind instead of bind.
 */
package com.selbenex.pilotkit.ui.setting

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.databinding.ItemSettingActionBinding
import com.selbenex.pilotkit.databinding.ItemSettingBinding
import com.selbenex.pilotkit.databinding.ItemSettingMultiactionBinding
import com.selbenex.pilotkit.databinding.ItemSettingNumberBinding
import com.selbenex.pilotkit.databinding.ItemSettingOptionBinding
import com.selbenex.pilotkit.databinding.ItemSettingParentBinding
import com.selbenex.pilotkit.databinding.ItemSettingRangeBinding
import com.selbenex.pilotkit.databinding.ItemSettingSelectBinding
import com.selbenex.pilotkit.databinding.ItemSettingTextfieldBinding
import com.selbenex.pilotkit.databinding.ItemSettingToggleBinding
import com.selbenex.pilotkit.databinding.ItemSettingValueBinding
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.setting.type.MultiActionSettingNode
import com.selbenex.pilotkit.model.setting.type.NumberInputSettingNode
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.RangeSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.setting.type.TextFieldSettingNode
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.setting.type.ValueSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.SettingNodeItemCallback
import kotlin.properties.Delegates

/**
 * Submitted lists are diffed with SettingNodeItemCallback. onNavigateDown receives the
 * ParentSettingNode or is handed to select rows, and onNavigateUp takes no argument and is handed
 * only to option rows.
 */
class SettingAdapter(
    private val onNavigateDown: (node: ParentSettingNode) -> Unit,
    private val onNavigateUp: () -> Unit,
) : ListAdapter<SettingNode, RecyclerView.ViewHolder>(SettingNodeItemCallback) {

    // observe for changes and make a complete refresh of all elements if observed property has changed
    var lengthSystem: UnitSystem by Delegates.observable(UnitSystem.Metric) { _, old, new ->
        if (old != new) notifyDataSetChanged()
    }

    /**
     * The first matching `is` check wins, so if one node class extends another listed class, the
     * subclass has to come first. Any node that matches no listed class gets 10 and the plain
     * item_setting layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ActionSettingNode -> 0
            is OptionSettingNode -> 1
            is SelectSettingNode -> 2
            is NumberInputSettingNode<*> -> 3
            is ParentSettingNode -> 4
            is RangeSettingNode -> 5
            is ToggleSettingNode -> 6
            is ValueSettingNode -> 7
            is MultiActionSettingNode -> 8
            is TextFieldSettingNode -> 9
            else -> 10
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers must match getItemViewType exactly. For example, a ToggleSettingNode gives
        // 6, which inflates item_setting_toggle. Any number outside 0..10 throws.
        val binding = when (viewType) {
            0 -> ItemSettingActionBinding.bind(parent.inflate(R.layout.item_setting_action))
            1 -> ItemSettingOptionBinding.bind(parent.inflate(R.layout.item_setting_option))
            2 -> ItemSettingSelectBinding.bind(parent.inflate(R.layout.item_setting_select))
            3 -> ItemSettingNumberBinding.bind(parent.inflate(R.layout.item_setting_number))
            4 -> ItemSettingParentBinding.bind(parent.inflate(R.layout.item_setting_parent))
            5 -> ItemSettingRangeBinding.bind(parent.inflate(R.layout.item_setting_range))
            6 -> ItemSettingToggleBinding.bind(parent.inflate(R.layout.item_setting_toggle))
            7 -> ItemSettingValueBinding.bind(parent.inflate(R.layout.item_setting_value))
            8 -> ItemSettingMultiactionBinding.bind(parent.inflate(R.layout.item_setting_multiaction))
            9 -> ItemSettingTextfieldBinding.bind(parent.inflate(R.layout.item_setting_textfield))
            10 -> ItemSettingBinding.bind(parent.inflate(R.layout.item_setting))
            else -> throw IllegalStateException()
        }
        // The holder is chosen from the binding's class, not from viewType. Only the option,
        // select and parent holders receive a navigation callback.
        return when (binding) {
            is ItemSettingActionBinding -> ActionViewHolder(binding)
            is ItemSettingOptionBinding -> OptionViewHolder(binding, onNavigateUp)
            is ItemSettingSelectBinding -> SelectViewHolder(binding, onNavigateDown)
            is ItemSettingNumberBinding -> NumberInputViewHolder(binding)
            is ItemSettingParentBinding -> ParentViewHolder(binding, onNavigateDown)
            is ItemSettingRangeBinding -> RangeViewHolder(binding)
            is ItemSettingToggleBinding -> ToggleViewHolder(binding)
            is ItemSettingValueBinding -> ValueViewHolder(binding)
            is ItemSettingMultiactionBinding -> MultiActionViewHolder(binding)
            is ItemSettingTextfieldBinding -> TextFieldViewHolder(binding)
            is ItemSettingBinding -> BaseViewHolder(binding)
            else -> throw IllegalStateException()
        }
    }

    // if the previous list held any text field element, simply refresh everything with notifyDataSetChanged()
    override fun onCurrentListChanged(previous: List<SettingNode>, next: List<SettingNode>) {
        // The default ListAdapter handling runs first. A full refresh then follows whenever the
        // outgoing list held a text field, even if the diff found no changes. For example, leaving
        // a screen that had one TextFieldSettingNode rebinds every visible row of the new list.
        super.onCurrentListChanged(previous, next)
        previous.any { it is TextFieldSettingNode }.also { if (it) notifyDataSetChanged() }
    }

    /**
     * Each cast matches because the holder was built for this position's view type. BaseViewHolder
     * takes the node uncast. RangeViewHolder also gets the current lengthSystem, which is why
     * changing lengthSystem triggers notifyDataSetChanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActionViewHolder -> holder.bind(getItem(position) as ActionSettingNode)
            is BaseViewHolder -> holder.bind(getItem(position))
            is OptionViewHolder -> holder.bind(getItem(position) as OptionSettingNode)
            is SelectViewHolder -> holder.bind(getItem(position) as SelectSettingNode)
            is NumberInputViewHolder -> holder.bind(getItem(position) as NumberInputSettingNode<*>)
            is ParentViewHolder -> holder.bind(getItem(position) as ParentSettingNode)
            is RangeViewHolder -> holder.bind(getItem(position) as RangeSettingNode, lengthSystem)
            is ToggleViewHolder -> holder.bind(getItem(position) as ToggleSettingNode)
            is ValueViewHolder -> holder.bind(getItem(position) as ValueSettingNode)
            is MultiActionViewHolder -> holder.bind(getItem(position) as MultiActionSettingNode)
            is TextFieldViewHolder -> holder.bind(getItem(position) as TextFieldSettingNode)
        }
    }

    /**
     * An empty payload list means a full bind, so this delegates to the two-argument overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // With payloads, each holder updates from the current node through rebind. ValueViewHolder
        // and BaseViewHolder have no branch here, so a payload bind leaves them unchanged.
        // RangeViewHolder's rebind is not given lengthSystem.
        when (holder) {
            is ActionViewHolder -> holder.rebind(getItem(position) as ActionSettingNode)
            is OptionViewHolder -> holder.rebind(getItem(position) as OptionSettingNode)
            is SelectViewHolder -> holder.rebind(getItem(position) as SelectSettingNode)
            is NumberInputViewHolder -> holder.rebind(getItem(position) as NumberInputSettingNode<*>)
            is ParentViewHolder -> holder.rebind(getItem(position) as ParentSettingNode)
            is RangeViewHolder -> holder.rebind(getItem(position) as RangeSettingNode)
            is ToggleViewHolder -> holder.rebind(getItem(position) as ToggleSettingNode)
            is MultiActionViewHolder -> holder.rebind(getItem(position) as MultiActionSettingNode)
            is TextFieldViewHolder -> holder.rebind(getItem(position) as TextFieldSettingNode)
        }
    }

    /**
     * Only option and select holders get an onRecycled call, and it runs before the default
     * recycling in super.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is OptionViewHolder -> holder.onRecycled()
            is SelectViewHolder -> holder.onRecycled()
        }
        super.onViewRecycled(holder)
    }
}
