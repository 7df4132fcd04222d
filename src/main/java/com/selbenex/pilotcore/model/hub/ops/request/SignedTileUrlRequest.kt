/*
 * All three fields are nullable, so any of them may be null at construction.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class SignedTileUrlRequest(
    val bucketName: String?,
    val objectKey: String?,
    val verb: String?,
)
