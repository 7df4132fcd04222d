package com.sytenix.httpcore.authentication

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.sytenix.ArcGISEnvironment
import com.sytenix.checkApplicationContext

/**
 * A persistent [ArcGISCredentialStore] implementation backed by encrypted shared preferences,
 * using a shared preferences file that is saved to the device.
 */
public class EncryptedPersistentArcGISCredentialStore private constructor() : PersistentArcGISCredentialStore {

  /**
   * The encrypted shared preferences, created lazily; the file is deleted if creating them fails.
   */
  private val encryptedSharedPreferences: SharedPreferences by lazy {
    // Lazy, so the file is opened on the first store operation, after init has set
    // applicationContext.
    createEncryptedSharedPreferencesAndDeleteOnFailure("com.sytenix.authentication.arcgiscredentials", applicationContext, "ArcGISCredentialStore")
  }

  // the application context to create the shared preference
  private lateinit var applicationContext: Context

  /**
   * Fails at construction when no application context is set, rather than on first use.
   */
  init {
    // The application context must have been set on ArcGISEnvironment.
    checkApplicationContext(ArcGISEnvironment)
    applicationContext = ArcGISEnvironment.applicationContext!!
  }

  override suspend fun add(entry: PersistentArcGISCredentialStore.Entry) {
    // The androidx edit extension applies asynchronously by default.
    encryptedSharedPreferences.edit {
      // The JSON form of the key is the preference name, so adding an existing key overwrites its
      // credential.
      putString(entry.key.toJson(), entry.credential.toJson())
    }
  }

  override suspend fun remove(entry: PersistentArcGISCredentialStore.Entry) {
    encryptedSharedPreferences.edit {
      remove(entry.key.toJson())
    }
  }

  override suspend fun update(entry: PersistentArcGISCredentialStore.Entry) {
    // Relies on add overwriting the entry with the same key.
    add(entry)
  }

  override suspend fun removeAll() {
    encryptedSharedPreferences.edit {
      clear()
    }
  }

  override suspend fun getCredentials(): List<PersistentArcGISCredentialStore.Entry> {
    return encryptedSharedPreferences.all.mapNotNull { prefs ->
      val key = ArcGISCredentialStore.Key.fromJsonOrNull(prefs.key)
      // Every value is written with putString, so each stored value is a String.
      val credential = ArcGISCredential.fromJsonOrNull(prefs.value as String)
      // Entries that fail to parse are skipped, not removed from the file.
      return@mapNotNull if (key != null && credential != null) {
        PersistentArcGISCredentialStore.Entry(key, credential)
      } else {
        // we have bad looking data in the prefs
        null
      }
    }
  }

  public companion object {
    /**
     * Creates a new instance of the [EncryptedPersistentArcGISCredentialStore].
     */
    public fun create(): EncryptedPersistentArcGISCredentialStore {
      return EncryptedPersistentArcGISCredentialStore()
    }
  }
}
