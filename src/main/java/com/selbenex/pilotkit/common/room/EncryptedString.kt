package com.selbenex.pilotkit.common.room

import com.squareup.moshi.JsonClass

/**
 * A string that Room stores encrypted through [EncryptedStringConverter]; in memory it is plain text.
 */
@JsonClass(generateAdapter = true)
data class EncryptedString(val value: String)
