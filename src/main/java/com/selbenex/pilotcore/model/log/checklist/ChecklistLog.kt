/*
 * Stores one checklist's identifier and whether it is completed, and is serialized with Moshi.
 */
package com.selbenex.pilotcore.model.log.checklist

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistLog(
  val checklistId: String,
  val completed: Boolean
)
