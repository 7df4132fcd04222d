/*
 * Records a pilot's restore target as a mission or a site, with a random uuid by default.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonClass

import java.util.UUID

@JsonClass(generateAdapter = true)
data class MedicRestoreState(
	val uuid: String = UUID.randomUUID().toString(),
	val pilotId: String,
	val missionId: String?,
	val siteId: String?,
) {
	/**
	 * Blank counts as unset, so whitespace-only ids for both fields fail.
	 */
	init {
		if (missionId.isNullOrBlank() && siteId.isNullOrBlank()) {
			throw IllegalArgumentException("Either mission id or site id must be set.")
		}
	}
}
