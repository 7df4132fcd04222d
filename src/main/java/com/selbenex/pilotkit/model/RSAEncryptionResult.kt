/*
 * Holds an encryption output string together with its AES key string.
 */
package com.selbenex.pilotkit.model

data class RSAEncryptionResult (
    val output: String,
    val aesKey: String
)
