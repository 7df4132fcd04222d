/*
 * Describes a drone's camera, constraint, maker and model. Its copy duplicates sub-objects so
 * edits to a copy's camera or constraint don't reach the source. Passing null for camera keeps a
 * copy of the current camera, and a constraint passed in is itself copied too. Equality and
 * hashing are value-based over all five fields, matching a data class.
 */
package com.selbenex.pilotkit.model.flightplanning

class FlightPlanDrone(
    var camera: FlightPlanCamera?,
    val cameraModel: String?,
    val constraint: DroneConstraint?,

    val manufacturer: String?,
    val model: String?
) {

    /**
     * This copy is different from what data class autogenerates as they deep copy sub-objects
     */
    fun copy(
        camera: FlightPlanCamera? = null,
        cameraModel: String? = this.cameraModel,
        constraint: DroneConstraint? = this.constraint,
        manufacturer: String? = this.manufacturer,
        model: String? = this.model
    ) =
        FlightPlanDrone(
            camera = camera ?: this.camera?.copy(),
            cameraModel = cameraModel,
            constraint = constraint?.copy(),
            manufacturer = manufacturer,
            model = model
        )

    /**
     * Two drones are equal only if all five fields are equal. Camera and constraint compare by
     * their own equals, so deep copies still compare equal to the original.
     */
    override fun equals(other: Any?): Boolean {
        (other as? FlightPlanDrone)?.let { other ->
            return camera == other.camera
                    && cameraModel == other.cameraModel
                    && constraint == other.constraint
                    && manufacturer == other.manufacturer
                    && model == other.model
        }

        return false
    }

    /**
     * Fields are combined as result = 31 * result + hash, with null counted as 0. This covers the
     * same fields as equals, so equal drones hash the same.
     */
    override fun hashCode(): Int {
        var result = camera?.hashCode() ?: 0
        result = 31 * result + (cameraModel?.hashCode() ?: 0)
        result = 31 * result + (constraint?.hashCode() ?: 0)
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + (model?.hashCode() ?: 0)

        return result
    }
}
