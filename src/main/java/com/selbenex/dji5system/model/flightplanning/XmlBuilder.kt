package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.element
import com.selbenex.dji5system.model.flightplanning.action.Dji5Action
import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.dji5system.model.flightplanning.action.HoverAction
import com.selbenex.dji5system.model.flightplanning.action.RotateGimbalAction
import com.selbenex.dji5system.model.flightplanning.action.TakePhotoAction
import com.selbenex.dji5system.model.flightplanning.action.ZoomAction
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import org.xmlpull.v1.XmlSerializer

/**
 * Base for WPML writers. Call initialize before reading commands, isOrbit or orbitLocation, which
 * otherwise stay empty, false and null.
 */
abstract class XmlBuilder(
    protected val constraint: DroneConstraint,
    protected val metadata: Dji5Metadata,
) : Dji5Component {

    /** Incremented per action group element. */
    private var actionGroupId = 0

    /** True when the flight pattern is an orbit. */
    protected var isOrbit = false

    /** The center location of an orbit, if any. */
    protected var orbitLocation: Location? = null

    /** The heading mode of the mission. */
    var heading: FlightActionHeading = FlightActionHeading.Center

    /** The rotation direction of the mission. */
    var rotation: FlightActionRotation = FlightActionRotation.Clockwise

    /**
     * The flattened list of navigation commands for this builder.
     * Populated by [initialize].
     */
    protected var commands: List<NavigateToWaypointCommand> = emptyList()

    /**
     * Injects command/geometry data into this builder.
     */
    fun initialize(data: KmzData) {
        // All three fields are replaced on each call, not merged. actionGroupId is not reset here.
        commands = data.commands
        isOrbit = data.isOrbit
        orbitLocation = data.orbitLocation
    }

    /** Index of the payload attached to the aircraft. */
    private val payloadPositionIndex get() = metadata.payloadPositionIndex

    /**
     * Writes a `wpml:actionGroup` element for the given action group.
     *
     * Action group IDs are assigned sequentially as a side effect.
     */
    protected fun XmlSerializer.generateActions(group: Dji5ActionGroup) {
        val actionGroupNamespace = "wpml:actionGroup"
        element(actionGroupNamespace) {
            // Post-increment gives the first group 0, the next 1, and so on. The counter lasts for
            // the builder's lifetime, so a second document from the same builder continues the
            // numbering.
            element("wpml:actionGroupId", actionGroupId++.toString())
            element("wpml:actionGroupStartIndex", group.startIndex.toString())
            element("wpml:actionGroupEndIndex", group.endIndex.toString())
            element("wpml:actionGroupMode", "sequence")
            element("wpml:actionTrigger") {
                // Example: a group covering 4..4 writes reachPoint with "1", whatever its
                // interval.
                val (triggerType, triggerParam) = group.actionTriggerParams()
                element("wpml:actionTriggerType", triggerType)
                element("wpml:actionTriggerParam", triggerParam)
            }
            group.actions.forEachIndexed { index, action ->
                element("wpml:action") {
                    // actionId restarts at 0 in each group and equals the action's position in
                    // group.actions.
                    element("wpml:actionId", index.toString())
                    element("wpml:actionActuatorFunc", action.actuatorFunc)
                    element("wpml:actionActuatorFuncParam") {
                        // Action types not matched in addAction still get an
                        // actionActuatorFuncParam element, but it is empty.
                        addAction(this, action)
                    }
                }
            }
        }
    }

    /**
     * Writes the action-specific parameter XML block for [action]. Returns the
     * same [serializer] for chaining.
     *
     * Four action types are explicitly supported:
     * - [HoverAction] — `hoverTime`
     * - [RotateGimbalAction] — rotation mode, pitch/roll/yaw enable and angles,
     *   time-based rotation, and payload position index
     * - [ZoomAction] — `focalLength` and payload position index
     * - [TakePhotoAction] — photo `fileSuffix` and payload position index
     *
     * Unrecognized action types are silently ignored.
     */
    private fun addAction(serializer: XmlSerializer, action: Dji5Action) = serializer.apply {
        when (action) {
            is HoverAction -> {
                log.w("‼️ we have a HOVER ACTION!!!!")
                element("wpml:hoverTime", action.hoverTime.toString())
            }

            is RotateGimbalAction -> {
                // Every angle and the rotate time are written whatever their enable flags are. The
                // flags are written as "1" or "0".
                element("wpml:gimbalRotateMode", action.rotateMode.value)
                element("wpml:gimbalPitchRotateEnable", action.pitchRotateEnable.str())
                element("wpml:gimbalPitchRotateAngle", action.pitchRotateAngle.toString())
                element("wpml:gimbalRollRotateEnable", action.rollRotateEnable.str())
                element("wpml:gimbalRollRotateAngle", action.rollRotateAngle.toString())
                element("wpml:gimbalYawRotateEnable", action.yawRotateEnable.str())
                element("wpml:gimbalYawRotateAngle", action.yawRotateAngle.toString())
                element("wpml:gimbalRotateTimeEnable", action.rotateTimeEnable.str())
                element("wpml:gimbalRotateTime", action.rotateTime.toString())
                // Gimbal, zoom and photo actions all take the index from metadata when they are
                // written, so they share one payload index.
                element("wpml:payloadPositionIndex", payloadPositionIndex.toString())
            }

            is ZoomAction -> {
                element("wpml:focalLength", action.focalLength.toString())
                element("wpml:payloadPositionIndex", payloadPositionIndex.toString())
            }

            is TakePhotoAction -> {
                element("wpml:fileSuffix", action.fileSuffix)
                element("wpml:payloadPositionIndex", payloadPositionIndex.toString())
            }
        }
    }

    /**
     * Flags are written as "1"/"0", never as "true"/"false".
     */
    private fun Boolean.str() = if (this) "1" else "0"
}
