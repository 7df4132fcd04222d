/*
 * Wraps a flight plan's stored JSON text with its metadata and maps it to and from the cloud form
 * in SavedFlightPlan.Json. fromJson deserializes rawData only to copy createdAt, createdBy and
 * name, keeps the original text as rawJson and marks the plan as cloud-saved. toJson sends back
 * the id, the archive flag and the raw text.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.system.Serializer
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Wrapper for a [FlightPlan] holding its metadata and its raw JSON as an [EncryptedString].
 */
data class SavedFlightPlan(
  val id: String,
  val createdAt: Date?,
  val createdBy: String?,
  val isArchived: Boolean,
  val isCloudSaved: Boolean,
  val name: String?,
  val orgId: String,
  val rawJson: EncryptedString
) {

  /**
   * The wire shape carries only the id, the archive flag and the raw plan text. Every other field
   * is recovered from rawData.
   */
  @JsonClass(generateAdapter = true)
  class Json(
    val id: String,
    val archived: Boolean,
    val rawData: String
  )

  companion object {
    /**
     * Returns null instead of throwing when rawData cannot be deserialized, in which case the
     * error is logged, or when it deserializes to null. orgId comes from the caller because the
     * wire form has none.
     */
    fun fromJson(json: Json, orgId: String, serializer: Serializer): SavedFlightPlan? {
      val flightPlan = try {
        serializer.deserialize(FlightPlan::class.java, json.rawData)
      } catch (e: Throwable) {
        DsLog.e("error parsing ${json.rawData}", e)
        return null
      } ?: return null

      return SavedFlightPlan(
        id = json.id,
        createdAt = flightPlan.createdAt,
        createdBy = flightPlan.createdBy,
        isArchived = json.archived,
        isCloudSaved = true,
        name = flightPlan.name,
        orgId = orgId,
        rawJson = EncryptedString(json.rawData)
      )
    }

    /**
     * Drops createdAt, createdBy, name, orgId and isCloudSaved, and sends rawJson.value as the
     * text.
     */
    fun toJson(plan: SavedFlightPlan): Json {
      return Json(
        id = plan.id,
        archived = plan.isArchived,
        rawData = plan.rawJson.value
      )
    }
  }
}
