/*
 * Adapts a DJI Camera or Lens to the ThermalSceneCamera interface by wrapping each callback-based
 * SDK thermal call in an Rx Single or Completable. Each public method builds an OnSubscribe object
 * that holds this delegate and branches on the Either: Left calls the Camera and Right calls the
 * Lens. It hands the SDK an EmitterCallback that turns a value, a null or a DJIError into one
 * emitter event. Every chain subscribes on the IO scheduler and fails with a TimeoutException
 * named after the SDK call if nothing arrives within 10 seconds. Spot and area temperatures are
 * pushed, not requested: the constructor registers SDK callbacks that feed two BehaviorRelays.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import android.graphics.PointF
import android.graphics.RectF
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toAreaAggregate
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions.ThermalScene
import dji.common.camera.ThermalMeasurementMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks.CompletionCallback
import dji.common.util.CommonCallbacks.CompletionCallbackWith
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The Either is fixed at construction, so every request made through one instance goes to the same
 * Camera or the same Lens.
 */
class ThermalSceneCameraDelegate(
  private val either: Either<Camera, Lens>
) : ThermalSceneCamera {

  /**
   * Assigned in init rather than inline because its chain needs this delegate to build the
   * OnSubscribe object.
   */
  override val isMeasureAreaEnabled: Observable<Boolean>
  override val isMeasureSpotMovable: Observable<Boolean>
  /**
   * The relay starts empty, so observers get nothing until the SDK first reports. After that, each
   * new observer receives the latest aggregate straight away.
   */
  override val measureAreaAggregate: BehaviorRelay<AreaAggregate> = BehaviorRelay.create()
  override val measureSpotTemperature: BehaviorRelay<Float> = BehaviorRelay.create()

  init {
    // Probes whether area metering is supported by trying to read the metering area. Any success
    // maps to true, and any DpsException, null result or timeout maps to false, so this never
    // errors. Because Single.create is cold, each subscriber triggers a fresh SDK request.
    isMeasureAreaEnabled = Single.create(MeteringAreaOnSubscribe("getThermalMeteringArea", this))
      .subscribeOn(Threads.ioScheduler)
      .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalMeteringArea")))
      .map { true }
      .onErrorReturnItem(false)
      .toObservable()
    // Same probe for the movable spot. For example, if the SDK answers
    // getThermalSpotMeteringTargetPoint with a DJIError, the DpsException is replaced by false.
    isMeasureSpotMovable = Single.create(SpotTargetOnSubscribe("getThermalSpotMeteringTargetPoint", this))
      .subscribeOn(Threads.ioScheduler)
      .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalSpotMeteringTargetPoint")))
      .map { true }
      .onErrorReturnItem(false)
      .toObservable()
    // Registered once in the constructor. Readings are forwarded on whatever thread the SDK uses
    // for these callbacks.
    when (either) {
      is Either.Left -> {
        either.left.setThermalTemperatureCallback { temperature -> measureSpotTemperature.accept(temperature) }
        // The SDK aggregate is converted with toAreaAggregate before it is stored, so observers
        // never see the DJI type.
        either.left.setThermalAreaTemperatureAggregationsCallback { areaAggregate -> measureAreaAggregate.accept(areaAggregate.toAreaAggregate()) }
      }
      is Either.Right -> {
        either.right.setThermalTemperatureCallback { temperature -> measureSpotTemperature.accept(temperature) }
        either.right.setThermalAreaTemperatureAggregationsCallback { areaAggregate -> measureAreaAggregate.accept(areaAggregate.toAreaAggregate()) }
      }
    }
  }

  /**
   * Nothing is sent to the camera until the Single is subscribed. The timeout runs on the default
   * scheduler and replaces a late answer with TimeoutException("getThermalMeasurementMode").
   */
  override val measureMode: Single<ThermalMeasurementMode> get() = Single.create(MeasureModeOnSubscribe("getThermalMeasurementMode", this))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalMeasurementMode")))

  /**
   * The rect is passed to the SDK unchanged. The Completable finishes only when the SDK reports a
   * null error.
   */
  override fun setMeasureArea(rect: RectF): Completable = Completable.create(SetMeasureAreaOnSubscribe("setThermalMeteringArea", this, rect))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalMeteringArea")))

  override fun setMeasureMode(mode: ThermalMeasurementMode): Completable = Completable.create(SetMeasureModeOnSubscribe("setThermalMeasurementMode", this, mode))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalMeasurementMode")))

  /**
   * The point is passed to the SDK unchanged. A failure surfaces as a DpsException tagged
   * "setThermalSpotMeteringTargetPoint".
   */
  override fun setMeasureSpot(point: PointF): Completable = Completable.create(SetMeasureSpotOnSubscribe("setThermalSpotMeteringTargetPoint", this, point))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalSpotMeteringTargetPoint")))

  override val thermalScene: Single<ThermalScene> get() = Single.create(ThermalSceneOnSubscribe("getThermalScene", this))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalScene")))

  /**
   * Like the other setters, this is cold: building the Completable does not change the scene until
   * something subscribes.
   */
  override fun setThermalScene(scene: ThermalScene): Completable =Completable.create(SetThermalSceneOnSubscribe("setThermalScene", this, scene))
    .subscribeOn(Threads.ioScheduler)
    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalScene")))

  /**
   * Reads the current metering rectangle. It is used only by the isMeasureAreaEnabled probe, which
   * keeps just the fact that the read succeeded.
   */
  class MeteringAreaOnSubscribe(private val tag: String, private val delegate: ThermalSceneCameraDelegate) : SingleOnSubscribe<RectF> {
    override fun subscribe(emitter: SingleEmitter<RectF>) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.getThermalMeteringArea(callback)
        is Either.Right -> delegate.either.right.getThermalMeteringArea(callback)
      }
    }

    class EmitterCallback(private val emitter: SingleEmitter<RectF>, private val tag: String) : CompletionCallbackWith<RectF> {
      override fun onSuccess(rect: RectF?) {
        // A Single cannot emit null, so a null rectangle is turned into an error instead. In the
        // probe this yields false.
        if (rect == null) {
          emitter.onError(NullPointerException())
        } else {
          emitter.onSuccess(rect)
        }
      }

      override fun onFailure(error: DJIError) {
        // The tag names the SDK call, so the exception shows which request failed.
        emitter.onError(DpsException(tag, error))
      }
    }
  }

  /**
   * Reads the spot metering target point. It is used only by isMeasureSpotMovable, which discards
   * the point itself.
   */
  class SpotTargetOnSubscribe(private val tag: String, private val delegate: ThermalSceneCameraDelegate) : SingleOnSubscribe<PointF> {
    override fun subscribe(emitter: SingleEmitter<PointF>) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.getThermalSpotMeteringTargetPoint(callback)
        is Either.Right -> delegate.either.right.getThermalSpotMeteringTargetPoint(callback)
      }
    }

    class EmitterCallback(private val emitter: SingleEmitter<PointF>, private val tag: String) : CompletionCallbackWith<PointF> {
      override fun onSuccess(point: PointF?) {
        // A null point becomes a NullPointerException rather than a null emission.
        if (point == null) {
          emitter.onError(NullPointerException())
        } else {
          emitter.onSuccess(point)
        }
      }

      override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
      }
    }
  }

  /**
   * Serves getMeasureMode. Unlike the probes, any error here reaches the subscriber.
   */
  class MeasureModeOnSubscribe(private val tag: String, private val delegate: ThermalSceneCameraDelegate) : SingleOnSubscribe<ThermalMeasurementMode> {
    override fun subscribe(emitter: SingleEmitter<ThermalMeasurementMode>) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.getThermalMeasurementMode(callback)
        is Either.Right -> delegate.either.right.getThermalMeasurementMode(callback)
      }
    }

    /**
     * It differs from the other readers' callbacks only in value type. A null mode fails the
     * Single rather than completing it.
     */
    class EmitterCallback(private val emitter: SingleEmitter<ThermalMeasurementMode>, private val tag: String) : CompletionCallbackWith<ThermalMeasurementMode> {
      override fun onSuccess(mode: ThermalMeasurementMode?) {
        if (mode == null) {
          emitter.onError(NullPointerException())
        } else {
          emitter.onSuccess(mode)
        }
      }

      override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
      }
    }
  }

  /**
   * Serves getThermalScene with the same call, callback and error pattern as the other readers.
   */
  class ThermalSceneOnSubscribe(private val tag: String, private val delegate: ThermalSceneCameraDelegate) : SingleOnSubscribe<ThermalScene> {
    override fun subscribe(emitter: SingleEmitter<ThermalScene>) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.getThermalScene(callback)
        is Either.Right -> delegate.either.right.getThermalScene(callback)
      }
    }

    class EmitterCallback(private val emitter: SingleEmitter<ThermalScene>, private val tag: String) : CompletionCallbackWith<ThermalScene> {
      /**
       * Although the parameter is named mode, it receives the current ThermalScene.
       */
      override fun onSuccess(mode: ThermalScene?) {
        if (mode == null) {
          emitter.onError(NullPointerException())
        } else {
          emitter.onSuccess(mode)
        }
      }

      override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
      }
    }
  }

  /**
   * Holds the requested rectangle until subscription, so each subscriber sends the same rect
   * again.
   */
  class SetMeasureAreaOnSubscribe(
    private val tag: String,
    private val delegate: ThermalSceneCameraDelegate,
    private val rect: RectF
  ) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.setThermalMeteringArea(rect, callback)
        is Either.Right -> delegate.either.right.setThermalMeteringArea(rect, callback)
      }
    }

    class EmitterCallback(private val emitter: CompletableEmitter, private val tag: String) : CompletionCallback<DJIError> {
      /**
       * The SDK reports success as a null error. Any non-null DJIError fails the Completable with
       * a DpsException carrying the tag.
       */
      override fun onResult(error: DJIError?) {
        if (error == null) {
          emitter.onComplete()
        } else {
          emitter.onError(DpsException(tag, error))
        }
      }
    }
  }

  /**
   * Captures the measurement mode at creation. Re-subscribing sends the same mode again.
   */
  class SetMeasureModeOnSubscribe(
    private val tag: String,
    private val delegate: ThermalSceneCameraDelegate,
    private val mode: ThermalMeasurementMode
  ) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.setThermalMeasurementMode(mode, callback)
        is Either.Right -> delegate.either.right.setThermalMeasurementMode(mode, callback)
      }
    }

    class EmitterCallback(private val emitter: CompletableEmitter, private val tag: String) : CompletionCallback<DJIError> {
      /**
       * A null error completes the Completable. Otherwise the error is wrapped with the tag
       * "setThermalMeasurementMode".
       */
      override fun onResult(error: DJIError?) {
        if (error == null) {
          emitter.onComplete()
        } else {
          emitter.onError(DpsException(tag, error))
        }
      }
    }
  }

  /**
   * Captures the spot point at creation. Each subscription issues its own
   * setThermalSpotMeteringTargetPoint request.
   */
  class SetMeasureSpotOnSubscribe(
    private val tag: String,
    private val delegate: ThermalSceneCameraDelegate,
    private val point: PointF
  ) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.setThermalSpotMeteringTargetPoint(point, callback)
        is Either.Right -> delegate.either.right.setThermalSpotMeteringTargetPoint(point, callback)
      }
    }

    class EmitterCallback(private val emitter: CompletableEmitter, private val tag: String) : CompletionCallback<DJIError> {
      /**
       * Completes on a null error. Otherwise it fails with a DpsException tagged for the spot
       * call.
       */
      override fun onResult(error: DJIError?) {
        if (error == null) {
          emitter.onComplete()
        } else {
          emitter.onError(DpsException(tag, error))
        }
      }
    }
  }

  /**
   * Captures the ThermalScene at creation and forwards it to whichever of the Camera or Lens the
   * Either holds.
   */
  class SetThermalSceneOnSubscribe(
    private val tag: String,
    private val delegate: ThermalSceneCameraDelegate,
    private val scene: ThermalScene
  ) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
      val callback = EmitterCallback(emitter, tag)
      when (delegate.either) {
        is Either.Left -> delegate.either.left.setThermalScene(scene, callback)
        is Either.Right -> delegate.either.right.setThermalScene(scene, callback)
      }
    }

    class EmitterCallback(private val emitter: CompletableEmitter, private val tag: String) : CompletionCallback<DJIError> {
      /**
       * Completes on a null error. Otherwise it fails with a DpsException tagged
       * "setThermalScene".
       */
      override fun onResult(error: DJIError?) {
        if (error == null) {
          emitter.onComplete()
        } else {
          emitter.onError(DpsException(tag, error))
        }
      }
    }
  }
}
