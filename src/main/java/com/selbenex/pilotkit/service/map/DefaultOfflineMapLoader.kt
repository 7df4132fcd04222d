package com.selbenex.pilotkit.service.map

import android.content.Context

import io.reactivex.rxjava3.core.Single

/**
 * The Single emits the extracted file path once, or an error.
 */
interface DefaultOfflineMapLoader {

  /**
   * Extracts the default offline map to the app's data, and returns the path of that file.
   */
  fun extractDefaultOfflineMap(context: Context): Single<String>
}
