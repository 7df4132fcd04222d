/*
 * Edits a parallel search action by adding relays for leg spacing, width, length, orientation and
 * mode on top of the state kept by the base search context. Each relay is seeded from the action
 * and reseeded by bindObservablesToAction, and commit writes them back before calling the base
 * commit. Setters go through the undo manager, and a mode change also rewrites the leg spacing
 * and, for grids, makes the area square.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.jakewharton.rxrelay3.BehaviorRelay
import kotlin.math.max

class ParallelSearchActionEditContextImpl(
	action: FlightPlanParallelSearch,
	addedToPlan: Boolean = true
) : BaseSarActionEditContext<FlightPlanParallelSearch>(action, addedToPlan),
	ParallelSearchActionEditContext, PilotCoreComponent {

	override val distanceBtwLegs =
		BehaviorRelay.createDefault(Optional(action.distanceBtwLegs))

	override val width =
		BehaviorRelay.createDefault(Optional(action.width))

	override val length =
		BehaviorRelay.createDefault(Optional(action.length))

	override val orientation =
		BehaviorRelay.createDefault(Optional(action.orientation))

	override val mode =
		BehaviorRelay.createDefault(Optional(action.mode))

	/**
	 * Resets this class's relays from the action first, then lets the base reset its own, in the
	 * same order commit uses.
	 */
	override fun bindObservablesToAction() {
		distanceBtwLegs.accept(Optional(action.distanceBtwLegs))
		width.accept(Optional(action.width))
		length.accept(Optional(action.length))
		orientation.accept(Optional(action.orientation))
		mode.accept(Optional(action.mode))
		super.bindObservablesToAction()
	}

	/**
	 * Writes this class's fields into the action before handing off to the base commit.
	 */
	override fun commit() {
		action.distanceBtwLegs = getValue(distanceBtwLegs)
		action.width = getValue(width)
		action.length = getValue(length)
		action.orientation = getValue(orientation)
		action.mode = getValue(mode)
		super.commit()
	}

	/**
	 * These read the draft relays through getValue rather than the action, so they reflect
	 * uncommitted edits.
	 */
	override val currentDistanceBtwLegs: Float?
		get() = getValue(distanceBtwLegs)

	override val currentWidth: Float?
		get() = getValue(width)

	override val currentLength: Float?
		get() = getValue(length)

	override val currentOrientation: Int?
		get() = getValue(orientation)

	override val currentMode: ParallelSearchMode?
		get() = getValue(mode)


	override fun setDistanceBtwLegs(value: Float?) {
		val oldValue = getValue(distanceBtwLegs)
		undoManager.registerUndo({
			updateDistanceBtwLegs(oldValue)
		}) {
			updateDistanceBtwLegs(value)
		}
	}

	/**
	 * Overrides the base setter with the same undo pattern, capturing the old altitude before
	 * registering.
	 */
	override fun setAltitude(altitude: Float?) {
		val oldValue = getValue(this.altitude)
		undoManager.registerUndo({
			updateAltitude(oldValue)
		}) {
			updateAltitude(altitude)
		}
	}

	override fun setWidth(value: Float?) {
		val oldValue = getValue(width)
		undoManager.registerUndo({
			updateWidth(oldValue)
		}) {
			updateWidth(value)
		}
	}

	override fun setLength(value: Float?) {
		val oldValue = getValue(length)
		undoManager.registerUndo({
			updateLength(oldValue)
		}) {
			updateLength(value)
		}
	}

	override fun setOrientation(value: Int?) {
		val oldValue = getValue(orientation)
		undoManager.registerUndo({
			updateOrientation(oldValue)
		}) {
			updateOrientation(value)
		}
	}

	/**
	 * Leg spacing is reset to 50 for Single and 25 for any other mode, overwriting a custom value.
	 * For Grid, width 30 and length 80 both become 80, and if both are unset the size is 0. Undo
	 * restores mode and spacing, and restores width and length only when the new mode is Grid,
	 * because other modes leave them untouched.
	 */
	override fun setMode(value: ParallelSearchMode) {
		val oldParallelType = getValue(mode)
		val oldDistanceBtwLegs = getValue(distanceBtwLegs)

		val withinLegs = if (value == ParallelSearchMode.Single) 50f else 25f
		val isGrid = value == ParallelSearchMode.Grid
		val oldWidth = getValue(width)
		val oldLength = getValue(length)
		// A grid search uses a square area sized by the larger side
		val gridSize = max(oldWidth ?: 0f, oldLength ?: 0f)

		undoManager.registerUndo({
			updateParallelType(oldParallelType)
			updateDistanceBtwLegs(oldDistanceBtwLegs)

			if (isGrid) {
				updateWidth(oldWidth)
				updateLength(oldLength)
			}
		}) {
			updateParallelType(value)
			updateDistanceBtwLegs(withinLegs)

			if (isGrid) {
				updateLength(gridSize)
				updateWidth(gridSize)
			}
		}
	}

	/**
	 * Plain relay writes with no undo registration; only the undo closures above call them.
	 */
	private fun updateDistanceBtwLegs(value: Float?) {
		distanceBtwLegs.accept(Optional(value))
	}

	private fun updateWidth(value: Float?) {
		width.accept(Optional(value))
	}

	private fun updateLength(value: Float?) {
		length.accept(Optional(value))
	}

	private fun updateOrientation(value: Int?) {
		orientation.accept(Optional(value))
	}

	private fun updateParallelType(value: ParallelSearchMode?) {
		mode.accept(Optional(value))
	}
}
