/*
 * Reads a nested JSON envelope (data, then attributes, then name) and flattens it into a list of
 * plain Category names.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonClass

data class Category(val name: String) {

    @JsonClass(generateAdapter = true)
    class Json(val data: List<Data>) {

        @JsonClass(generateAdapter = true)
        class Data(val attributes: Attributes) {

            @JsonClass(generateAdapter = true)
            class Attributes(val name: String)
        }
    }

    companion object {

        /**
         * Keeps the order of data, and an empty data array yields an empty list.
         */
        fun fromJson(json: Json): List<Category> = json.data.map { Category(it.attributes.name) }
    }
}
