/*
 * Base RecyclerView holder that records the SettingNode it currently shows.
 */
package com.selbenex.pilotkit.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selbenex.pilotkit.model.setting.type.SettingNode

abstract class AbstractViewHolder<T : SettingNode>(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Reading this before the first bind or rebind throws, so overrides should call super first.
     */
    lateinit var current: T
        protected set

    open fun bind(value: T) {
        current = value
    }

    open fun rebind(value: T) {
        current = value
    }
}
