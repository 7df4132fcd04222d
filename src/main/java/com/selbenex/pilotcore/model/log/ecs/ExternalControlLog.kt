/*
 * Holds a mutable record of external control use for a log. It covers start and end instants,
 * session IDs, site and remote operator details, and lists of control and emergency states.
 */
package com.selbenex.pilotcore.model.log.ecs

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so JSON that omits a field still decodes and version falls back to 2.
 */
@JsonClass(generateAdapter = true)
data class ExternalControlLog(
  val version: Int = 2,
  var logStartInstant: Long? =
    null,
  var logEndInstant: Long? =
    null,
  var wasExternalControlUsed: Boolean = false,
  var dsrSessionId: MutableList<String> =
    ArrayList(),
  var siteProfile: SiteProfileLog? = null,
  var remotePilotName: String? = null,
  var remoteOperatorUserId: String? = null,
  var controlState: MutableList<LogSingle<Int>> = ArrayList(),
  var emergencyState: MutableList<LogSingle<Boolean>> = ArrayList()
)
