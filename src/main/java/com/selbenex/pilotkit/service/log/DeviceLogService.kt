package com.selbenex.pilotkit.service.log

import com.selbenex.pilotkit.model.log.LogLine

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DeviceLogService {

  /**
   * Emits the lines of one debug log once; debugLogCount is the number of logs this index picks
   * from.
   */
  fun getDebugLogAt(index: Int): Single<List<LogLine>>
  val debugLogCount: Int

  /**
   * Uploads the debug logs.
   */
  suspend fun uploadDebugLogs(): Boolean

  companion object {
    /**
     * Interval in seconds of log file uploads.
     */
    const val INTERVAL_S = 30L

    /**
     * The maximum number of log files to keep in the device log cache
     */
    const val MAX_COUNT = 1000
  }

  /**
   * Only filenames currently present in the log directory will be emitted
   */
  val activeDebugLog: Observable<out List<LogLine>>
}
