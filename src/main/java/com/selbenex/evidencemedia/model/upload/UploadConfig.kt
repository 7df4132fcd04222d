/*
 * Builds an UploadConfig holding a request id and the maximum and minimum block sizes from a
 * decoded upload reply. Moshi fills the nested Json classes, which follow the xml, ingest,
 * multipartfile path, then fromJson checks the error code and takes the first request entry.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonClass

data class UploadConfig(val requestId: String, val maxBlockSize: Long, val minBlockSize: Long) {
    companion object {
        fun fromJson(json: Json): UploadConfig {
            val mapFile = json.xml.ingest.multipartfile
            val error = mapFile.error
            // request may be absent or empty; firstOrNull yields null in both cases, and only the
            // first entry is used.
            val request = mapFile.request?.firstOrNull()

            // Fails unless code is 0 and a request exists; for example code 0 with an empty
            // request list still throws, carrying the reply's message.
            if (error.code != 0 || request == null) throw IllegalArgumentException(error.message)

            return UploadConfig(
                request.id,
                request.parts.max_size,
                request.parts.min_size
            )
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
                    val request: List<Request>?,
                    val error: Error
                ) {

                    @JsonClass(generateAdapter = true)
                    class Error(
                        val code: Int,
                        val message: String
                    )

                    @JsonClass(generateAdapter = true)
                    class Request(
                        val id: String,
                        val parts: Parts
                    ) {

                        @JsonClass(generateAdapter = true)
                        class Parts(
                            val max_size: Long,
                            val min_size: Long
                        )
                    }
                }
            }
        }
    }
}
