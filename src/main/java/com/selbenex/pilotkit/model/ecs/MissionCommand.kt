/*
 * JSON model of a mission reference, where any of the three fields may be null.
 */
package com.selbenex.pilotkit.model.ecs

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds the JSON adapter for this class at compile time.
 */
@JsonClass(generateAdapter = true)
data class MissionCommand(val id: String?, val name: String?, val remoteOperatorUserId: String?)
