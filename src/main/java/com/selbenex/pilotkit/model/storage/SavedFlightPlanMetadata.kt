/*
 * Holds a saved flight plan's listing fields, without its archive flag, org or raw JSON.
 */
package com.selbenex.pilotkit.model.storage

import java.util.Date

data class SavedFlightPlanMetadata(
  val id: String,
  val createdAt: Date?,
  val createdBy: String?,
  val isCloudSaved: Boolean,
  val name: String?
)
