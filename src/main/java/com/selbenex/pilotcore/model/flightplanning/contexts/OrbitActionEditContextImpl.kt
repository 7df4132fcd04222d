/*
 * Holds an orbit action while it is being edited, with each editable field mirrored in a
 * BehaviorRelay seeded from the action so observers see the draft. Setters pass closures that
 * write the relays to the undo manager, and the action itself stays unchanged until commit copies
 * every relay back and marks it dirty. cancel reseeds the relays from the action, and export
 * relies on this to drop pending edits before copying.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.jakewharton.rxrelay3.BehaviorRelay

class OrbitActionEditContextImpl(
	action: FlightPlanOrbit,
	override val addedToPlan: Boolean = true
) : BaseFlightActionEditContext<FlightPlanOrbit>(action), OrbitActionEditContext {

	/**
	 * Each relay starts from the action's field wrapped in Optional, so a null field gives a relay
	 * holding an empty Optional rather than no value, and the getters below see a value from
	 * construction on.
	 */
	override val takePhotos =
		BehaviorRelay.createDefault(Optional(action.takePhotos))

	override val gimbalAngleStream =
		BehaviorRelay.createDefault(Optional(action.gimbalAngle))

	override val headingStream =
		BehaviorRelay.createDefault(Optional(action.heading))

	override val locationStream =
		BehaviorRelay.createDefault(Optional(action.location))

	override val radiusStream =
		BehaviorRelay.createDefault(Optional(action.radius))

	override val rotationStream =
		BehaviorRelay.createDefault(Optional(action.rotation))

	/**
	 * Reads the draft location, not the committed one.
	 */
	override val currentLocation: Location?
		get() = locationStream.value?.value

	/**
	 * Reseeds every relay, base-class ones included, from the action, discarding uncommitted
	 * edits; registered undo steps are left as they are.
	 */
	override fun cancel() {
		altitude.accept(Optional(action.altitude))
		endAction.accept(Optional(action.endAction))
		headingStream.accept(Optional(action.heading))
		locationStream.accept(Optional(action.location))
		radiusStream.accept(Optional(action.radius))
		rotationStream.accept(Optional(action.rotation))
		name.accept(Optional(action.name))
		speed.accept(Optional(action.speed))
		stopPoint.accept(Optional(action.stopPoint))
		takePhotos.accept(Optional(action.takePhotos))
		gimbalAngleStream.accept(Optional(action.gimbalAngle))
	}

	/**
	 * Writes back the same set of fields that cancel resets, so a field added to one of these
	 * methods must be added to the other.
	 */
	override fun commit() {
		action.altitude = getValue(altitude)
		action.endAction = getValue(endAction)
		action.heading = getValue(headingStream)
		action.location = getValue(locationStream)
		action.radius = getValue(radiusStream)
		action.rotation = getValue(rotationStream)
		action.name = getValue(name)
		action.speed = getValue(speed)
		action.stopPoint = getValue(stopPoint)
		action.takePhotos = getValue(takePhotos)
		action.gimbalAngle = getValue(gimbalAngleStream)
		action.isDirty = true
	}

	/**
	 * Because cancel runs first, the copy holds only committed values, and the relays are also
	 * left reset to them.
	 */
	override fun export(): FlightPlanAction {
		cancel()
		return action.copy() as FlightPlanAction
	}

	// Falls back to 45 degrees when no angle is set
	override val gimbalAngle: Int get() =
		gimbalAngleStream.value?.value ?: 45

	override val location: Location? get() =
		locationStream.value?.value

	override val heading: FlightActionHeading? get() =
		headingStream.value?.value

	override val radius: Float? get() =
		radiusStream.value?.value

	override val rotation: FlightActionRotation? get() =
		rotationStream.value?.value

	/**
	 * An unset or null photo flag counts as false.
	 */
	override fun shouldTakePhotos(): Boolean =
		takePhotos.value?.value ?: false

	/**
	 * The old value is captured now, so undo restores the value from before this change even after
	 * later edits; the first closure undoes, the trailing one applies the new value.
	 */
	override fun setGimbalAngle(angle: Int?) {
		val oldValue = getValue(gimbalAngleStream)
		undoManager.registerUndo({
			updateGimbalAngle(oldValue)
		}) {
			updateGimbalAngle(angle)
		}
	}

	/**
	 * Heading is non-null here, but undo may write back a null the relay held before.
	 */
	override fun setHeading(heading: FlightActionHeading) {
		val oldValue = getValue(this.headingStream)
		undoManager.registerUndo({
			updateHeading(oldValue)
		}) {
			updateHeading(heading)
		}
	}

	override fun setLocation(location: Location) {
		val oldValue = getValue(this.locationStream)
		undoManager.registerUndo({
			updateLocation(oldValue)
		}) {
			updateLocation(location)
		}
	}

	override fun setRadius(radius: Float?) {
		val oldValue = getValue(this.radiusStream)
		undoManager.registerUndo({
			updateRadius(oldValue)
		}) {
			updateRadius(radius)
		}
	}

	override fun setRotation(rotation: FlightActionRotation) {
		val oldValue = getValue(this.rotationStream)
		undoManager.registerUndo({
			updateRotation(oldValue)
		}) {
			updateRotation(rotation)
		}
	}

	override fun setTakePhotos(takePhotos: Boolean?) {
		val oldValue = getValue(this.takePhotos)
		undoManager.registerUndo({
			updateTakePhotos(oldValue)
		}) {
			updateTakePhotos(takePhotos)
		}
	}

	/**
	 * These write the relays with no undo registration, and only the setters' closures call them.
	 */
	private fun updateGimbalAngle(angle: Int?) {
		gimbalAngleStream.accept(Optional(angle))
	}

	private fun updateHeading(heading: FlightActionHeading?) {
		this.headingStream.accept(Optional(heading))
	}

	private fun updateLocation(location: Location?) {
		this.locationStream.accept(Optional(location))
	}

	private fun updateRadius(radius: Float?) {
		this.radiusStream.accept(Optional(radius))
	}

	private fun updateRotation(rotation: FlightActionRotation?) {
		this.rotationStream.accept(Optional(rotation))
	}

	private fun updateTakePhotos(takePhotos: Boolean?) {
		this.takePhotos.accept(Optional(takePhotos))
	}

}
