/*
 * Exposes the drone's return-to-home altitude, its allowed range and the start and cancel commands
 * by wrapping the fly controller's callback API in Rx types. Each command runs its callback on the
 * IO scheduler and turns failure or a null result into an error, with a timeout on the default
 * scheduler. The altitude stream merges two sources: a one-time cached read of the drone's return
 * height and a relay that holds whatever value setRthAltitude last wrote successfully.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.flycontroller.IxtetoFlyController
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.coerceAtMost
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ReturnToHomeCapableDelegate(private val controller: IxtetoFlyController,
                                  flightLimitation: FlightLimitationCapable): ReturnToHomeCapable {
  /**
   * Stays an empty Optional until a set succeeds, so the read value is used until then.
   */
  private val currentAltitude = BehaviorRelay.createDefault(Optional<Int>())
  /**
   * The read is retried with backoff after each failure or timeout, and cache shares the first
   * successful value with all later subscribers, so the drone is queried only until one attempt
   * succeeds.
   */
  private val initialAltitude = Single.create<Float> { emitter ->
    controller.getReturnHeight(object: CallbackWithOneParam<Float> {
      override fun onSuccess(result: Float?) {
        // A null result becomes an error so that it also goes through the retry path.
        result?.let { emitter.onSuccess(it) } ?: emitter.onError(NullPointerException("getReturnHeight"))
      }

      override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception("getReturnHeight", error))
      }
    })
  }.subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getReturnHeight")))
      .map { it.toInt() }
      .backoff(Ixteto15Timeout.RETRY_MS)
      .cache()
      .toObservable()

  // The altitude last set through this delegate wins over the one read from the drone.
  override val rthAltitude: Observable<Int> =
      Observable.combineLatest(currentAltitude, initialAltitude) { current, initial ->
        current.component1() ?: initial
      }

  /**
   * Because combineLatest waits for both sources, rthAltitude stays silent until the initial read
   * succeeds, even after a successful set.
   */
  override fun setRthAltitude(altitude: Int): Completable = Completable.create { emitter ->
    controller.setReturnHeight(altitude, object : CallbackWithNoParam {
      override fun onSuccess() {
        emitter.onComplete()
      }

      override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception("setReturnHeight", error))
      }
    })
  }.subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setReturnHeight")))
      .doOnComplete { currentAltitude.accept(Optional(altitude)) }

  /**
   * Recomputed on every maxAltitude emission, starting from the controller's return height range.
   */
  override val supportedRthAltitudes: Observable<IntRange> =
      flightLimitation.maxAltitude.map { altitude ->
        controller.parameterRangeManager?.returnHeightRange
            .toIntRange()
            .let { range ->
              if (altitude is Either.Left) {
                range.coerceAtMost(altitude.left.toInt())
              } else {
                range
              }
            }
      }

  /**
   * Unlike the altitude read, cancel and go-home are not retried, so a timeout reaches the caller.
   */
  override fun cancelRth(): Completable = Completable.create { emitter ->
    controller.cancelReturn(object : CallbackWithNoParam {
      override fun onSuccess() {
        emitter.onComplete()
      }

      override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception("cancelReturn", error))
      }
    })
  }.subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("cancelReturn")))

  override fun executeRth(): Completable = Completable.create { emitter ->
    controller.goHome(object : CallbackWithNoParam {
      override fun onSuccess() {
        emitter.onComplete()
      }

      override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception("goHome", error))
      }
    })
  }.subscribeOn(Threads.ioScheduler)
      .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("goHome")))
}
