/*
 * Shows a list of flight plans from LoadViewModel and lets the user sort it by tapping column
 * headings, archive a plan by swiping it toward the start, and load the selected plan. The
 * fragment only wires views to the view model: taps and swipes call into it, and four observed
 * values (confirm result, list, confirmability, sort key) update the views. While a load runs, the
 * confirm switcher shows an animated child. A Right result puts the error in the heading, and any
 * other result closes the dialog.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setEndDrawable
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogLoadBinding
import com.selbenex.pilotshell.model.flightplanning.ViewFlightPlan

class LoadDialog : AbstractDialog(R.layout.dialog_load, R.dimen.flight_plan_width, R.dimen.flight_plan_height) {
    private val viewModel: LoadViewModel by viewModels()
    private lateinit var loadAdapter: LoadAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ui = DialogLoadBinding.bind(view)
        // Row selection goes straight to viewModel.select, so the selection state lives in the
        // view model and not in the adapter.
        loadAdapter = LoadAdapter(viewModel::select)

        ui.cancelButton.onClick(::dismiss)
        ui.confirmButton.onClick { onConfirm(ui) }
        ui.creatorText.onClick(viewModel::toggleCreator)
        ui.dateText.onClick(viewModel::toggleDate)
        ui.flightPlanList.adapter = loadAdapter
        ui.flightPlanList.addItemDecoration(HorizontalSeparator())
        ui.nameText.onClick(viewModel::toggleName)
        // Pull-to-refresh stays disabled until setFlightPlans receives the first list and enables
        // it.
        ui.refreshLayout.isEnabled = false
        ui.refreshLayout.setColorSchemeColors(getColor(com.selbenex.pilotkit.R.color.blue))
        ui.refreshLayout.setOnRefreshListener(viewModel::refresh)
        ui.typeText.onClick(viewModel::toggleType)

        ItemTouchHelper(SwipeCallback()).attachToRecyclerView(ui.flightPlanList)

        viewModel.confirmResponse.observe(viewLifecycleOwner) { setConfirm(ui, it) }
        viewModel.flightPlans.observe(viewLifecycleOwner) { setFlightPlans(ui, it) }
        viewModel.isConfirmable().observe(viewLifecycleOwner) { ui.confirmButton.isEnabled = it }
        viewModel.sortKey.observe(viewLifecycleOwner) { setSortKey(ui, it) }

        // The refresh runs only on first creation. After recreation, the same view model is kept
        // and its observed values are delivered again.
        if (savedInstanceState == null) viewModel.refresh()
    }

    private fun onConfirm(ui: DialogLoadBinding) {
        (ui.confirmImage.drawable as? Animatable)?.start()
        // Child 1 is shown while loading, and setConfirm restores child 0 if the load fails.
        ui.confirmSwitcher.displayedChild = 1
        viewModel.load()
    }

    /**
     * Right carries an error message. Left carries Unit, meaning success, so the dialog is
     * dismissed.
     */
    private fun setConfirm(ui: DialogLoadBinding, either: Either<Unit, String>) {
        if (either is Either.Right) {
            (ui.confirmImage.drawable as? Animatable)?.stop()
            ui.confirmSwitcher.displayedChild = 0
            ui.headingText.setTextColor(getColor(com.selbenex.pilotkit.R.color.red_100))
            ui.headingText.text = getString(R.string.flight_plan_error, either.right)
        } else dismiss()
    }

    private fun setFlightPlans(ui: DialogLoadBinding, flightPlans: List<ViewFlightPlan>) {
        loadAdapter.submitList(flightPlans)
        // This ends both the initial load and any later pull-to-refresh, because every delivered
        // list clears the spinner.
        ui.refreshLayout.isEnabled = true
        ui.refreshLayout.isRefreshing = false
    }

    /**
     * Only one heading gets an arrow, and the other three are cleared with null. For example,
     * DateDsc gives dateText a down arrow and no arrow to the creator, name or type headings.
     */
    private fun setSortKey(ui: DialogLoadBinding, sortKey: LoadViewModel.SortKey) {
        ui.creatorText.setEndDrawable(when (sortKey) {
            LoadViewModel.SortKey.CreatorAsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_up
            LoadViewModel.SortKey.CreatorDsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_down
            else -> null
        })
        ui.dateText.setEndDrawable(when (sortKey) {
            LoadViewModel.SortKey.DateAsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_up
            LoadViewModel.SortKey.DateDsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_down
            else -> null
        })
        ui.nameText.setEndDrawable(when (sortKey) {
            LoadViewModel.SortKey.NameAsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_up
            LoadViewModel.SortKey.NameDsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_down
            else -> null
        })
        ui.typeText.setEndDrawable(when (sortKey) {
            LoadViewModel.SortKey.TypeAsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_up
            LoadViewModel.SortKey.TypeDsc -> com.selbenex.pilotkit.R.drawable.ic_arrow_down
            else -> null
        })
    }

    /**
     * Drag flags are 0, so rows cannot be reordered. Only a swipe toward the start is handled.
     */
    private inner class SwipeCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // The default drawing is not used here: the holder gets the raw dX and renders the
            // swipe itself. Holders of any other type draw nothing.
            val holder = viewHolder as? LoadViewHolder
            holder?.swipe(dX)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val holder = viewHolder as? LoadViewHolder
            // A swiped holder with no bound flightPlan triggers no archive.
            holder?.flightPlan?.let { viewModel.archive(it.value) }
        }

        /**
         * This always returns false, which matches the disabled drag.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ) = false
    }
}
