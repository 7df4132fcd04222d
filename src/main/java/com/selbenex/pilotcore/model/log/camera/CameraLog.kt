/*
 * Describes one camera's log record: identity, start and end instants, and lists of logged media
 * captures and optical zoom values.
 */
package com.selbenex.pilotcore.model.log.camera

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so the generated adapter can leave out any missing JSON key.
 */
@JsonClass(generateAdapter = true)
data class CameraLog(
	var index                   : Int? = null,
	var logEndInstant           : Long? = null,
	var logStartInstant         : Long? = null,
	var mediaCaptures           : MutableList<LogSingle<Int>> = mutableListOf(),
	var model                   : String? = null,
	var opticalZoom             : MutableList<LogSingle<Int>> = mutableListOf(),
	var serial                  : String? = null,
	val version                 : Int = 2
)
