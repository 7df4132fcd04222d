/*
 * Binds one saved flight plan into a row and sends row taps to the selection callback. bind must
 * run before any tap, because the listener reads the lateinit plan. swipe offsets the row and
 * shows the archive button. bind resets both, so a recycled row never keeps an earlier swipe.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemFlightPlanBinding
import com.selbenex.pilotshell.model.flightplanning.ViewFlightPlan

internal class LoadViewHolder(
    private val binding: ItemFlightPlanBinding,
    private val onSelect: (metadata: SavedFlightPlanMetadata) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    lateinit var flightPlan: ViewFlightPlan

    init {
        // Registered once per holder, not on every bind; it always reports the most recently bound
        // plan.
        binding.itemLayout.onClick { onSelect(flightPlan.value) }
    }

    fun bind(plan: ViewFlightPlan) {
        this.flightPlan = plan
        binding.archiveButton.isVisible = false
        binding.creatorText.text = plan.value.createdBy
        // A null creation date leaves the date text empty.
        binding.dateText.text = plan.value.createdAt?.let { Formatter.format(it) }
        binding.itemLayout.isSelected = plan.isSelected
        binding.itemLayout.translationX = 0F
        binding.nameText.isSelected = true
        binding.nameText.text = plan.value.name
        binding.typeImage.setImageResource(if (plan.value.isCloudSaved) R.drawable.ic_flight_plan_cloud else R.drawable.ic_flight_plan_local)
    }

    fun swipe(translationX: Float) {
        // The archive button shows at any nonzero offset, left or right, and hides at zero.
        binding.archiveButton.isGone = translationX == 0F
        binding.itemLayout.translationX = translationX
    }

    private companion object {
        /**
         * Shared by all holders, so the pattern is parsed once and not for each row.
         */
        val Formatter: DateFormatter = DateFormatter("MM/dd/yy")
    }
}
