/*
 * Room converters that store an EncryptedString's value as ciphertext from EncryptionCompat and
 * decrypt it on read, using runBlocking so each call completes on the calling thread before
 * returning.
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter
import com.encryptioncompat.EncryptionCompat
import kotlinx.coroutines.runBlocking

class EncryptedStringConverter constructor(private val encryption: EncryptionCompat) {

    @TypeConverter
    fun fromEncryptedString(plaintext: EncryptedString): String {
        return runBlocking {
            encryption.encrypt(plaintext.value)
        }
    }

    @TypeConverter
    fun toEncryptedString(ciphertext: String): EncryptedString {
        return EncryptedString(
            value = runBlocking {
                encryption.decrypt(ciphertext)
            }
        )
    }

}
