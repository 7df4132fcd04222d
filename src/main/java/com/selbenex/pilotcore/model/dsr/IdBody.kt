/*
 * Holds one request identifier that is serialized by IdBodyJsonAdapter.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class IdBody(val request_id: String)
