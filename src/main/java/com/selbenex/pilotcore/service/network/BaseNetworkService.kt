/*
 * Checks whether a URL answers a plain GET with HTTP 200. The blocking OkHttp call is wrapped in a
 * Single on the IO scheduler that emits false instead of an error.
 */
package com.selbenex.pilotcore.service.network

import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.service.network.NetworkService
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL

class BaseNetworkService(private val okHttpClient: OkHttpClient) : NetworkService {
  /**
   * The [Single] will emit true when the [URL] answers with HTTP 200
   * or false if the request fails.
   */
  override fun hostIsReachable(url: URL): Single<Boolean> {
    return Single.create<Boolean> { emitter ->
      val request = Request.Builder()
          .url(url)
          .get()
          .header("User-Agent", "Test")
          .addHeader("Connection", "close")
          .build()

      val isReachable = try {
        val response = okHttpClient.newCall(request).execute()
        // use closes the response; any code other than 200 counts as unreachable, and any thrown
        // failure becomes false below.
        response.use { it.code == 200 }
      } catch (throwable: Throwable) {
        false
      }

      emitter.onSuccess(isReachable)
    }
      .subscribeOn(Threads.ioScheduler)
  }
}
