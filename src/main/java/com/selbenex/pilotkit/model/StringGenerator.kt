/*
 * Builds random alphanumeric strings from a 62-character set, using either Kotlin's default random
 * source or one shared SecureRandom.
 */
package com.selbenex.pilotkit.model

import java.security.SecureRandom

object StringGenerator {

    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val RANDOM = SecureRandom()

    fun getRandomString(length: Int = 12): String {
        return (0 until length).map { CHARACTERS.random() }.joinToString("")
    }

    /**
     * Each character comes from RANDOM.nextInt(62), an index in 0..61 into CHARACTERS.
     */
    fun getSecureRandomString(length: Int = 24): String {
        return (0 until length).map { CHARACTERS[RANDOM.nextInt(CHARACTERS.length)] }.joinToString("")
    }

}
