/*
 * Room converters that store an AppAuth AuthState as its JSON string encrypted by
 * EncryptionCompat, then decrypt and deserialize it on read.
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter
import com.encryptioncompat.EncryptionCompat
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthState

class SsoStateConverter constructor(private val encryption: EncryptionCompat) {

    @TypeConverter
    fun fromState(state: AuthState?): String {
        return runBlocking {
            // A null state is stored as the encrypted empty string.
            encryption.encrypt(state?.jsonSerializeString() ?: "")
        }
    }

    @TypeConverter
    fun toState(ciphertext: String?): AuthState? {
        // Null or empty ciphertext reads back as null, and so does ciphertext that decrypts to an
        // empty string.
        return if (ciphertext.isNullOrEmpty()) {
            null
        } else {
            runBlocking {
                encryption.decrypt(ciphertext)
            }.takeIf { it.isNotEmpty() }?.let { AuthState.jsonDeserialize(it) }
        }
    }

}
