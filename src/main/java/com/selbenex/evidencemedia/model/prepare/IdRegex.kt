package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * value is null when the json disables the regex or gives an empty one; the no-arg constructor
 * always sets the default pattern.
 */
data class IdRegex (
    val description: String,
    val value: Regex?
) {
    /**
     * Call this method to initialize with default values
     */
    constructor() : this(
        description = DEFAULT_DESCRIPTOR,
        value = DEFAULT_REGEX.toRegex()
    )

    @JsonClass(generateAdapter = true)
    class Json(
        val data: Data
    ) {
        @JsonClass(generateAdapter = true)
        class Data(
            /**
             * true if the id regex is enabled
             */
            val isEnabled: Boolean,
            /**
             * nullable string describing regex
             */
            val descriptor: String?,
            /**
             * nullable string representing regex
             */
            val regex: String?
        )
    }

    companion object {
        // defaults used when the json leaves a value out
        private const val DEFAULT_DESCRIPTOR = "alphanumeric"
        /**
         * Anchored with *, so an empty id also matches.
         */
        private const val DEFAULT_REGEX = "^[a-zA-Z0-9]*$"

        /**
         * Call this method to convert data to this object
         * If json fails each property, hard-coded default values are used instead
         *
         * @param json id regex configuration with regex description and value
         */
        fun fromJson(json: Json): IdRegex {
            // clean up id regex if present and not null
            val jsonDescriptor = json.data.descriptor?.lowercase(Locale.ROOT) ?: DEFAULT_DESCRIPTOR
            // Leading and trailing slashes are stripped, so "/^[0-9]+$/" becomes
            // "^[0-9]+$". A missing regex falls back to the default, a disabled flag gives null,
            // and toRegex throws on an invalid pattern.
            val jsonRegex = (json.data.regex?.trim { it == '/' } ?: DEFAULT_REGEX)
                .run { if (json.data.isEnabled && isNotEmpty()) this else null }
                ?.run(String::toRegex)
            return IdRegex(jsonDescriptor, jsonRegex)
        }
    }
}
