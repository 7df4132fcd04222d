package com.selbenex.pilotshell.ui.pillbar

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotshell.model.pillbar.Pill

internal object PillbarItemCallback : DiffUtil.ItemCallback<Pill>() {
    /**
     * Pills match by id, so a pill whose button changes is rebound in place.
     */
    override fun areItemsTheSame(first: Pill, second: Pill) = first.id == second.id
    override fun areContentsTheSame(first: Pill, second: Pill) = first == second
}
