// Stand-in for the EncryptionCompat library (com.encryptioncompat): AES-GCM with a random key made once per install.
package com.encryptioncompat

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * [versions] are the API levels the caller allows; this stand-in keeps its key in the app's private
 * preferences on every level, so it only checks that the range is not empty.
 */
class EncryptionCompat(context: Context, versions: IntRange) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    init {
        require(!versions.isEmpty()) { "No API level allowed" }
    }

    private val key: SecretKey by lazy {
        synchronized(EncryptionCompat::class.java) {
            val stored = preferences.getString(KEY, null)
            if (stored != null) {
                SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
            } else {
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                    preferences.edit().putString(KEY, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).commit()
                }
            }
        }
    }

    suspend fun encrypt(plaintext: String): String {
        if (plaintext.isEmpty()) return ""
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    suspend fun decrypt(ciphertext: String): String {
        if (ciphertext.isEmpty()) return ""
        val bytes = Base64.decode(ciphertext, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }

    private companion object {
        const val PREFERENCES = "encryptioncompat"
        const val KEY = "key"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
