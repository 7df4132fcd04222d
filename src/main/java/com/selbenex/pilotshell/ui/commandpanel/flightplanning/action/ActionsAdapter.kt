/*
 * Shows a flight plan's actions in a RecyclerView. Assigning `actions` copies the list into
 * `mutActions`, which binding, expansion toggles, editability changes and `moveItem` then read or
 * change. A full bind picks the holder binder by the action context's type and passes
 * `unitSystem`. A bind that carries payloads only switches reorder mode: it animates the trashcan
 * and reorder handle in or out and re-anchors the number text. `moveItem` changes only the list
 * order and sends no notification.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.flightplanning.ViewFlightAction

import kotlin.properties.Delegates

/**
 * The touch helper and the edit and remove callbacks are passed unchanged to every holder this
 * adapter creates.
 */
class ActionsAdapter(private val itemTouchHelper: ItemTouchHelper,
                     private val editAction: (FlightActionEditContext) -> Unit,
                     private val removeAction: (FlightActionEditContext) -> Unit): RecyclerView.Adapter<ActionViewHolder>() {

    companion object {

        /**
         * Transition durations in milliseconds; turning reorder on fades over the long one and
         * moves text over the short one, and turning it off swaps them.
         */
        const val shortDuration = 600L

        const val longDuration = 1200L
    }

    /**
     * Working copy of `actions` that shares the same ViewFlightAction objects, so the expansion
     * and editability flags set here also show in `actions`, while order changes from `moveItem`
     * are lost on the next assignment.
     */
    private var mutActions: MutableList<ViewFlightAction> = mutableListOf()

    var actions: List<ViewFlightAction> by Delegates.observable(listOf()) { _, _, newValue ->
        mutActions = newValue.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Only a real change of unit system rebinds, since every binder takes it.
     */
    var unitSystem: UnitSystem by Delegates.observable(UnitSystem.Metric) { _, oldValue, newValue ->
        if(oldValue != newValue) { notifyDataSetChanged() }
    }

    //region RecyclerView.Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val itemView = parent.inflate(R.layout.item_flight_plan_action)

        return ActionViewHolder(itemView, editAction, removeAction, itemTouchHelper)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {

        //region Bind

        val action = mutActions[position]
        val actionContext = action.actionContext

        when(actionContext) {
            is WaypointActionContext -> holder.bindWaypoint(action, unitSystem)
            is OrbitActionContext -> holder.bindOrbit(action, unitSystem)
            is SurveyActionContext -> holder.bindSurvey(action, unitSystem)
            is SectorSearchActionContext -> holder.bindSectorSearch(action, unitSystem)
            is LineSearchActionContext -> holder.bindLineSearch(action, unitSystem)
            is ParallelSearchActionContext -> holder.bindParallelSearch(action, unitSystem)
            else -> throw IllegalArgumentException("The action is not of a supported type.")
        }

        //endregion

        //region Toggle expansion

        // Assume actions for editing are also expandable
        if(action.actionContext is FlightActionEditContext) {
            // The position is read when clicked, so a tap toggles the item the holder currently
            // shows.
            holder.itemView.onClick {
                val current = holder.adapterPosition
                // A holder that is no longer bound reports NO_POSITION, and the tap is then
                // ignored.
                if(current != RecyclerView.NO_POSITION) {
                    // Flipping the flag on the shared action object and rebinding that one item is
                    // what expands or collapses it.
                    mutActions[current].apply { isExpanded = isExpanded.not() }
                    notifyItemChanged(current)
                }
            }
        }

        //endregion
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the two-argument overload does a full rebind.
        if(payloads.isEmpty()) { return onBindViewHolder(holder, position) }

        // Any `true` Boolean payload turns reordering on: [false, true] enables it, while payloads
        // that are only false or not Boolean disable it.
        var allowToReorder = false
        for(payload in payloads) {
            if(payload is Boolean && payload == true) {
                allowToReorder = true; break
            }
        }

        // A payload bind leaves the item's content untouched and only animates the reorder
        // controls.
        toggleReorder(holder, allowToReorder)
    }

    override fun getItemCount() = mutActions.size

    //endregion

    fun enableActionEditing(enable: Boolean) {
        mutActions.forEach { it.isEditable = enable }
        notifyDataSetChanged()
    }

    private fun toggleReorder(holder: ActionViewHolder, reorderAllowed: Boolean) {

        holder.actionItem.apply {
            // The item's current constraints are the starting point, so only the changes made in
            // `composeBounds` differ from the live layout.
            val compat = ConstraintSet().also { it.clone(holder.actionItem) }
            val fade: Fade
            val bounds: ChangeBounds

            if(reorderAllowed) {
                fade = composeFade(holder, longDuration, Fade.MODE_IN)
                bounds = composeBounds(compat, holder, shortDuration, ConstraintSet.VISIBLE,
                    holder.reorderHandleView.id, ConstraintSet.END)
            }
            else {
                fade = composeFade(holder, shortDuration, Fade.MODE_OUT)
                // Hiding re-anchors the number text to the start of id 0, which ConstraintSet uses
                // as the parent.
                bounds = composeBounds(compat, holder, longDuration, ConstraintSet.INVISIBLE,
                    0, ConstraintSet.START)
            }

            val set = TransitionSet().also {
                it.ordering = TransitionSet.ORDERING_TOGETHER

                it.addTransition(fade)
                it.addTransition(bounds)
            }

            // This must run before `applyTo` so that the constraint change is captured and
            // animated instead of jumping.
            TransitionManager.beginDelayedTransition(this, set)

            compat.applyTo(this)
        }
    }

    private fun composeFade(holder: ActionViewHolder, duration: Long, mode: Int): Fade {

        val fade = Fade()
        fade.addTarget(holder.trashcanView.id)
        fade.addTarget(holder.reorderHandleView.id)
        fade.mode = mode
        fade.duration = duration

        return fade
    }

    private fun composeBounds(compat: ConstraintSet, holder: ActionViewHolder, duration: Long,
                              visibility: Int, endId: Int, endSide: Int): ChangeBounds {

        val bounds = ChangeBounds()
        bounds.addTarget(holder.numberText.id)
        bounds.addTarget(holder.nameText.id)
        bounds.duration = duration

        // Besides building the transition, this edits `compat`, which the caller applies
        // afterwards.
        compat.apply {
            setVisibility(holder.trashcanView.id, visibility)
            setVisibility(holder.reorderHandleView.id, visibility)
            connect(holder.numberText.id, ConstraintSet.START, endId, endSide)
        }

        return bounds
    }

    //region Reordering

    fun moveItem(from: Int, to: Int) {
        // The item lands before the element that was at `to`: on [A, B, C, D], 1 to 3 gives [A, C,
        // B, D] and 3 to 1 gives [A, D, B, C].
        val action = mutActions.removeAt(from)

        if(to < from) { mutActions.add(to, action) }
        else { mutActions.add(to - 1, action) }
    }

    //endregion
}
