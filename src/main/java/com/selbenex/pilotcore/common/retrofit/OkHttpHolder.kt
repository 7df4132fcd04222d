/*
 * Lazily builds one OkHttpClient and returns the same instance on every call. The client has a 50
 * MB disk cache in the app's cache directory and 30-second connect, read and write timeouts.
 */
package com.selbenex.pilotcore.common.retrofit

import android.content.Context
import com.selbenex.pilotkit.model.storage.megabytesToBytes
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

internal object OkHttpHolder {
    private var okHttpClient: OkHttpClient? = null

    fun getClient(context: Context): OkHttpClient {
        // The lock stops two concurrent first calls from building two clients with two caches over
        // the same directory. context is only read on the first call.
        synchronized(this) {
            val existingClient = okHttpClient

            return existingClient ?: run {
                val client = OkHttpClient
                    .Builder()
                    .cache(Cache(File(context.cacheDir, "okhttp"), 50.megabytesToBytes()))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()

                okHttpClient = client
                client
            }
        }
    }
}
