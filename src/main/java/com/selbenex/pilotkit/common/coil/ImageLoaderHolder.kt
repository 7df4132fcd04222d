/*
 * Builds a Coil image loader that fetches over the given OkHttp client and runs on the shared IO
 * dispatcher.
 */
package com.selbenex.pilotkit.common.coil

import android.content.Context

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory

import com.selbenex.pilotkit.concurrent.Threads

import okhttp3.OkHttpClient

class ImageLoaderHolder(
  context: Context,
  okHttpClient: OkHttpClient
) {

  /**
   * The call factory lambda returns the same client on every call.
   */
  val loader = ImageLoader.Builder(context)
    .components(
      ComponentRegistry.Builder()
        .add(
          OkHttpNetworkFetcherFactory(callFactory = { okHttpClient })
        )
        .build()
    )
    .coroutineContext(Threads.ioDispatcher)
    .build()
}
