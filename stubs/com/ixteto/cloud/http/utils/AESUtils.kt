// Stand-in for the drone SDK's NFZ data decryption AESUtils: the vendor's key is not known here, so nothing decrypts (null) and the response stays as sent.
package com.ixteto.cloud.http.utils

object AESUtils {
    const val KEY_ALGORITHM = "AES"

    @Suppress("UNUSED_PARAMETER")
    fun decrypt2(content: String, algorithm: String): String? = null
}
