/*
 * Holds encrypted flight log contents with an optional key, and wraps them in a JSON shape tagged
 * with an organization's id and device id.
 */
package com.selbenex.pilotcore.model.log.flight

import com.selbenex.pilotkit.model.storage.Organization

data class EncryptedFlightLog(val contents: String, val key: String?) {
	class Json(
		val orgId: String,
		val deviceId: String,
		val _id: String,
		val log: String,
		val encryptedKey: String?
	) {

		/**
		 * Copies contents and key unchanged, so a null key becomes a null encryptedKey.
		 */
		constructor(
			id: String,
			log: EncryptedFlightLog,
			organization: Organization
			) : this(
			orgId = organization.id,
			deviceId = organization.deviceId,
			_id = id,
			log = log.contents,
			encryptedKey = log.key
		)
	}
}
