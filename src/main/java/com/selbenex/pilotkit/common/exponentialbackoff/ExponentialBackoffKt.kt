@file:JvmName("ExponentialBackoffKt")

package com.selbenex.pilotkit.common.exponentialbackoff

import com.selbenex.pilotkit.model.log.DsLog

import kotlinx.coroutines.delay

/**
 * Retry utility that retries [block] with a capped exponential backoff
 * whenever it throws a [TriggerRetryException].
 */
suspend fun <T> retryWithBackoff(
  /** max attempts before finally failing */
  times: Int = Int.MAX_VALUE,
  /** delay before the first retry */
  initialDelay: Long = 100, // 0.1 second
  /** the interval between retries should be limited to */
  maxDelay: Long = 1000,    // 1 second
  /** each subsequent retry should be scaled up by this amount
   * e.g. with the defaults the time between retries will be: 0.1sec, 0.2sec, 0.4sec, ...
   * until a maximum of maxDelay is reached for which each subsequent retry
   * simply gets the same max-delay time
   **/
  factor: Double = 2.0,
  /** what to retry */
  block: suspend () -> T
): T? {
  
  var currentDelay = initialDelay
  // Total attempts equal times, plus one final call outside the loop. If times is 1 or less, the
  // loop is skipped and block runs once.
  repeat(times - 1) {
    try {
      return block()
      // on failure, wait before performing another attempt
    } catch (e: TriggerRetryException) {
      DsLog.w("Triggered retry with exponential backoff due to ${e.message}")
    }
    delay(currentDelay)
    // With the defaults the waits are 100, 200, 400, 800, then 1000 ms repeatedly.
    currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
  }
  
  // max tries exhausted... final attempt with whatever exception may result...
  return try {
    block()
  } catch (e: TriggerRetryException) {
    DsLog.d("Retry failures exceeded thresholds. Will not retry again.")
    // A retry request on the last attempt returns null instead of throwing.
    null
  }
}
