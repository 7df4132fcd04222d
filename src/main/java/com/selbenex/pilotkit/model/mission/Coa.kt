/*
 * Holds a Coa value that can be built from its JSON form, with none as a shared placeholder whose
 * id and name are both "None".
 */
package com.selbenex.pilotkit.model.mission

import com.squareup.moshi.JsonClass

data class Coa(
    val id: String,
    val name: String,
    val orgId: String? = null,
    val imageUrl: String? = null
) {
    companion object {
        val none = Coa(id = "None", name = "None")
    }

    /**
     * Maps coaId to name and keeps imagePath only when hasCustomImage is true, so a path with
     * hasCustomImage false gives a null imageUrl.
     */
    constructor(json: Json) : this(
        id = json.id,
        name = json.coaId,
        orgId = json.organizationId,
        imageUrl = if (json.imagePath != null && json.hasCustomImage) json.imagePath else null
    )

    @JsonClass(generateAdapter = true)
    class Json(
        val id: String,
        val coaId: String,
        val organizationId: String,
        val hasCustomImage: Boolean,
        val imagePath: String?
    )
}
