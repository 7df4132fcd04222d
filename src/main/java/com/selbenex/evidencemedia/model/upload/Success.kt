/*
 * Turns a decoded upload reply into a Success or an exception: Moshi fills the nested Json
 * classes, which follow the reply's xml, ingest, multipartfile and error objects, and fromJson
 * then reads only the error code.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonClass

class Success {
    companion object {
        fun fromJson(json: Json): Success {
            json.xml.ingest.multipartfile.error.run {
                // Any code other than 0, negative ones too, throws with the reply's message; code
                // 0 alone yields a Success.
                if (code != 0) throw IllegalArgumentException(message)
            }
            return Success()
        }
    }

    @JsonClass(generateAdapter = true)
    class Json(
        val xml: Xml
    ) {

        @JsonClass(generateAdapter = true)
        class Xml(
            val ingest: Ingest
        ) {

            @JsonClass(generateAdapter = true)
            class Ingest(
                val multipartfile: MultipartFile
            ) {

                @JsonClass(generateAdapter = true)
                class MultipartFile(
                    val error: Error
                ) {

                    @JsonClass(generateAdapter = true)
                    class Error(
                        val code: Int,
                        val message: String
                    )

                }
            }

        }
    }
}
