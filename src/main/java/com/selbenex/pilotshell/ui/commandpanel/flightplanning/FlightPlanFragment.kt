/*
 * Shows the flight plan editing panel. It binds the layout, then observes the activity-shared view
 * model's LiveData to fill in the title, time, distance, battery count and action list, and sends
 * button taps and title edits back to that view model. Rows can be dragged to new positions only
 * while reorder mode is on, because only then is the lazily built ItemTouchHelper attached. During
 * a drag the adapter's list moves live, but the model is reordered only once, when the drag ends
 * in clearView. A change of unit system updates the adapter and redraws the distance.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selbenex.pilotkit.R as KitR
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightPlanBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.ActionsAdapter

class FlightPlanFragment : Fragment() {
    companion object {
        val TAG: String = FlightPlanFragment::class.java.simpleName
    }

    /**
     * The owner is the activity, so this instance is shared with any other component that asks the
     * same activity for this view model type.
     */
    private val viewModel: FlightPlanViewModel by viewModels(
            ownerProducer = ::requireActivity
    )

    private val itemTouchHelper: ItemTouchHelper by lazy {

        // Holds the pending model reorder. Each onMove replaces it, so only the last target
        // reached during one drag is applied.
        var moveAction: (() -> Unit)? = null

        ItemTouchHelper(object: ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

            // Adapter position recorded when the drag starts. It is kept across the many onMove
            // calls of one drag and cleared in clearView.
            var sourceIndex: Int? = null

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val adapter = recyclerView.adapter as ActionsAdapter
                val fromIndex = viewHolder.adapterPosition
                val toIndex = target.adapterPosition
                // Moves the row in the adapter right away for visual feedback; the view model is
                // not touched until the drag ends.
                adapter.moveItem(fromIndex, toIndex)
                adapter.notifyItemMoved(fromIndex, toIndex)

                moveAction = {
                    // check first if the source index exists
                    sourceIndex?.let {

                        // Reads the adapter entry at the position recorded when the drag began.
                        val initialItem = adapter.actions[it].actionContext

                        when (initialItem) {
                            is FlightActionEditContext -> {
                                // Only edit-context items are reordered, and toIndex is the last
                                // target of the drag. If there is no edit context, nothing
                                // happens.
                                viewModel.flightPlanEditContextLD.value?.value?.reorder(initialItem, toIndex)
                            }
                        }
                    }
                }


                // Returning true tells ItemTouchHelper that the move was applied, so it keeps
                // tracking the drag from the new position.
                return true
            }

            /**
             * @param actionState One of {@link ItemTouchHelper#ACTION_STATE_IDLE},
             * {@link ItemTouchHelper#ACTION_STATE_SWIPE} or
             * {@link ItemTouchHelper#ACTION_STATE_DRAG}.
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // The elvis keeps the first non-null position. The release call, which passes a
                // null viewHolder, therefore does not erase it.
                sourceIndex = sourceIndex ?: viewHolder?.adapterPosition

                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    // Dims the dragged row; clearView restores full opacity.
                    viewHolder.itemView?.alpha = .7f
                }
            }

            // Swipe directions are 0 in the callback constructor, so no swipe is reported here.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1f
                // Commits the deferred reorder once, then resets both fields so the next drag
                // starts fresh.
                moveAction?.invoke()
                moveAction = null
                sourceIndex = null
            }
        })
    }

    private var viewBinding: FragmentCommandFlightPlanBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_command_flight_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stored in a field so the helper methods can reach the views; it is set back to null in
        // onDestroyView.
        viewBinding = FragmentCommandFlightPlanBinding.bind(view)

        val binding = viewBinding ?: return
        val recyclerView = binding.actionsRecyclerView
        val titleLabel = binding.flightPlanTitle
        val btnReorder = binding.reorderBtn

        val actionsAdapter = ActionsAdapter(
                itemTouchHelper,
                viewModel::setAction,
                viewModel::removeAction
        )

        recyclerView.adapter = actionsAdapter

        (recyclerView.itemAnimator as SimpleItemAnimator).run {
            // Turning off change animations makes the payload rebinds from toggleReorder update
            // rows in place without a cross-fade.
            supportsChangeAnimations = false
        }

        viewModel.unitSystem.observe(viewLifecycleOwner, Observer { unit ->
            actionsAdapter.unitSystem = unit
            changeUnitSystem(unit)
        })

        viewModel.flightPlanEditContextLD.observe(viewLifecycleOwner, Observer {
            // A null name leaves whatever title is currently shown.
            it.value?.currentName?.let { title ->
                titleLabel.setText(title)
            }
        })

        viewModel.flightPlanTime.observe(viewLifecycleOwner, Observer { time ->
            binding.timeText.text = time.value?.toInt()?.let {
                // Whole seconds split into minutes and seconds; for example, 125.9 becomes 125,
                // which gives 2 and 5.
                val min = it / 60
                val sec = it % 60

                getString(R.string.flight_plan_format_time, min, sec)
            } ?: run {
                // Shown when there is no time value.
                getString(R.string.flight_plan_indeterminate)
            }
        })

        viewModel.flightPlanDistance.observe(viewLifecycleOwner, Observer { distance ->
            viewModel.unitSystem.value?.let {
                renderDistance(it, distance.value)
            }
        })

        viewModel.flightPlanBatteries.observe(viewLifecycleOwner, Observer { batteries ->
            binding.batteriesText.text = batteries.value ?: getString(R.string.flight_plan_indeterminate)
        })

        viewModel.actions.observe(viewLifecycleOwner, Observer { actions ->
            actionsAdapter.actions = actions
            binding.elementsText.text = actions.count().toString()
            // Load is left out here. toggleAllButtons writes the same three flags, so whichever
            // observer runs last decides their state.
            enableButtons(actions.isNotEmpty())
        })

        viewModel.flightMode.observe(viewLifecycleOwner, Observer { flightMode ->
            toggleAllButtons(flightMode)
            // Rows are editable only in Manual mode.
            actionsAdapter.enableActionEditing(flightMode is FlightMode.Manual)
        })

        // Only the Done action commits the name and consumes the event; other actions fall
        // through.
        titleLabel.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                titleLabel.hideKeyboard()
                viewModel.setFlightPlanName(titleLabel.text.toString())
                true
            } else false
        }

        binding.clearBtn.onClick {
            viewModel.clearFlightPlan()
        }

        binding.loadBtn.onClick {
            viewModel.loadFlightPlans()
        }

        binding.saveBtn.onClick {
            viewModel.saveFlightPlan(titleLabel.text.toString())
        }

        btnReorder.onClick {
            toggleReorder(btnReorder, actionsAdapter)
        }
    }

    override fun onDestroyView() {
        // Detaches the helper from the view being destroyed. The lazy helper itself lives on and
        // is attached again to the next view.
        itemTouchHelper.attachToRecyclerView(null)
        viewBinding = null
        super.onDestroyView()
    }

    private fun toggleReorder(btnReorder: Button, actionsAdapter: ActionsAdapter) {
        // The button's selected state is the reorder-mode flag; toggling it switches the button
        // text and attaches or detaches drag handling.
        btnReorder.isSelected = !btnReorder.isSelected

        if (btnReorder.isSelected) {
            btnReorder.text = getString(R.string.command_flight_plan_done)
            viewBinding?.let {
                itemTouchHelper.attachToRecyclerView(it.actionsRecyclerView)
            }
        } else {
            btnReorder.text = getString(R.string.command_flight_plan_reorder)
            itemTouchHelper.attachToRecyclerView(null)
        }

        viewModel.actions.value?.let {
            // Passes the reorder flag as a payload so every row can rebind for the new mode.
            actionsAdapter.notifyItemRangeChanged(0, it.size, btnReorder.isSelected)
        }
    }

    private fun enableButtons(enable: Boolean) {
        viewBinding?.run {
            clearBtn.isEnabled = enable
            saveBtn.isEnabled = enable
            reorderBtn.isEnabled = enable
        }
    }

    private fun toggleAllButtons(flightMode: FlightMode) {
        val binding = viewBinding ?: return

        val isAutonomous = flightMode is FlightMode.Autonomous

        // In Autonomous mode all four buttons are disabled, load included; any other mode enables
        // all four.
        binding.loadBtn.isEnabled = !isAutonomous
        binding.reorderBtn.isEnabled = !isAutonomous
        binding.clearBtn.isEnabled = !isAutonomous
        binding.saveBtn.isEnabled = !isAutonomous
    }

    private fun renderDistance(unitSystem: UnitSystem, distance: Float?) {
        viewBinding?.distanceText?.text = distance?.let {
            if (unitSystem == UnitSystem.Imperial) {
                // Metres are converted to feet for Imperial. For any other unit system, the metre
                // value is formatted as it is.
                val feet = it.metersToFeet().value
                String.format(
                        getString(KitR.string.unit_feet_float),
                        feet
                )
            } else {
                String.format(
                        getString(KitR.string.unit_meter_float),
                        it
                )
            }
        } ?: getString(R.string.flight_plan_indeterminate)
    }

    private fun changeUnitSystem(unitSystem: UnitSystem) {
        // Redraws using the last known distance. If there is none, the current text stays as it
        // is.
        viewModel.flightPlanDistance.value?.value?.let {
            renderDistance(unitSystem, it)
        }
    }
}
