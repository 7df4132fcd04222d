package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import io.reactivex.rxjava3.core.Completable
import java.io.File

/**
 * A mission for executing flight plan with Waylines KMZ.
 */
interface Dji5KmzMission {
	/**
	 * The KMZ file builder.
	 */
	val kmzBuilder: KmzBuilder
	
	/**
	 * Sets whether the heading is following route or targeting to specific reference.
	 */
	fun setHeading(value: FlightActionHeading)
	
	/**
	 * Sets the rotation direction when doing orbit.
	 */
	fun setRotation(value: FlightActionRotation)

	/**
	 * Metadata of the mission.
	 */
	val metadata: Dji5Metadata

	/**
	 * Current KMZ file.
	 */
	var kmzFile: File?

	/**
	 * Indicate whether the KMZ file has been uploaded to drone.
	 */
	var isKmzUploaded: Boolean

	/**
	 * Build new KMZ file based on action group, action trigger, and action.
	 */
	fun buildKmz(data: KmzData, suffix: Int)

	/**
	 * Upload the KMZ file to drone.
	 */
	fun uploadKmz(): Completable
}
