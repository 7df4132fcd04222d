/*
 * Holds a checklist record, tagged with an orgId, and the JSON shapes around it. fromJson splits a
 * parsed Json2 into a Checklist and its ChecklistItem list. It wraps every name in EncryptedString
 * and stamps each record with the caller's orgId, which the JSON itself does not carry.
 */
package com.selbenex.pilotkit.model.checklist

import com.selbenex.pilotkit.common.room.EncryptedString
import com.squareup.moshi.JsonClass

data class Checklist(val id: String, val name: EncryptedString, val orgId: String) {
    companion object {
        fun fromJson(json: Json2, orgId: String): Pair<Checklist, List<ChecklistItem>> {
            val checklist = Checklist(json.id, EncryptedString(json.name), orgId)
            // Each item takes the parent checklist's id as its checklistId and keeps its order
            // value unchanged, and a null required becomes false.
            val checklistItems = json.checklistItems.map { item ->
                ChecklistItem(item.id, json.id, item.required ?: false, EncryptedString(item.name), item.order)
            }
            return checklist to checklistItems
        }
    }

    @JsonClass(generateAdapter = true)
    data class Json1(val pilot: Pilot, val teamIds: List<String>) {
        @JsonClass(generateAdapter = true)
        data class Pilot(val email: String)

        constructor(email: String, teamIds: List<String>) : this(Pilot(email), teamIds)
    }

    @JsonClass(generateAdapter = true)
    data class Json2(val id: String, val name: String, val checklistItems: List<Item>) {
        @JsonClass(generateAdapter = true)
        data class Item(val id: String, val name: String, val required: Boolean?, val order: Int)
    }
}
