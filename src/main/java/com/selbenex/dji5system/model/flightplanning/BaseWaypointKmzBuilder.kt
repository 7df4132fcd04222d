/*
 * Writes a waypoint KMZ archive by pairing a template builder and a waylines builder that share
 * the same constraint and metadata. The heading and rotation setters push each value to both
 * builders so the two outputs agree. build initializes both with the same KmzData and zips their
 * output under wpmz.
 */
package com.selbenex.dji5system.model.flightplanning

import android.content.Context
import com.selbenex.pilotkit.common.extension.zip
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipOutputStream

/**
 * An implementation using [TemplateBuilder] and [WaylinesBuilder] for DJI5 family.
 */
internal class BaseWaypointKmzBuilder(
	constraint: DroneConstraint,
	override val metadata: Dji5Metadata
) : KmzBuilder {
	/**
	 * Initial defaults are not pushed to the builders, because property initializers bypass
	 * setters; only later assignments propagate.
	 */
	override var heading: FlightActionHeading = FlightActionHeading.Center
		set(value) {
			field = value
			template.heading = value
			waylines.heading = value
		}

	override var rotation: FlightActionRotation = FlightActionRotation.Clockwise
		set(value) {
			field = value
			template.rotation = value
			waylines.rotation = value
		}

	private val template = TemplateBuilder(constraint, metadata)
	private val waylines = WaylinesBuilder(constraint, metadata)

	@Throws(IOException::class)
	override fun build(data: KmzData, suffix: Int): File {
		// The Android Context comes from the scoped Koin container when one is set, else from the
		// root scope.
		val context = scopeHolder.scope.get()
			?.get<Context>()
			?: getKoin().rootScope.get<Context>()

		val filename = "waypoints$suffix.kmz"
		// The same suffix reuses and overwrites the same file in app-private storage.
		val file = File(context.filesDir, filename)
		template.initialize(data)
		waylines.initialize(data)
		val stream = FileOutputStream(file)

		// use closes the zip and the underlying file stream. The descriptor sync runs inside it,
		// so the data reaches disk before the file is returned.
		ZipOutputStream(stream).use {
			it.zip("wpmz", template.build())
			it.zip("wpmz", waylines.build())
			it.finish()
			it.flush()
			stream.fd.sync()
		}

		return file
	}
}
