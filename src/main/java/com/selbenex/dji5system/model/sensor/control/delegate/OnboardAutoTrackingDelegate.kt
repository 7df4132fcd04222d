/*
 * Adapts the SDK's intelligent flight manager to the AutoTracking interface. The class registers
 * itself for auto-sensing and spotlight mission updates, pushes each update into relays, and uses
 * combineLatest to derive the enabled flag, the current target and the selectable proposals. Each
 * command wraps an SDK callback call in a Completable that runs on the io scheduler and gives up
 * after ten seconds. Selecting a target first updates the mission target, then starts the mission,
 * and only then records the chosen index. Because the listeners are added at construction, destroy
 * must be called to remove them.
 */
package com.selbenex.dji5system.model.sensor.control.delegate

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.common.DoubleRect
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.intelligent.AutoSensingInfo
import dji.v5.manager.intelligent.AutoSensingInfoListener
import dji.v5.manager.intelligent.AutoSensingTarget
import dji.v5.manager.intelligent.AutoSensingTargetType
import dji.v5.manager.intelligent.IMissionInfoListener
import dji.v5.manager.intelligent.IntelligentFlightManager
import dji.v5.manager.intelligent.IntelligentModel
import dji.v5.manager.intelligent.TargetType
import dji.v5.manager.intelligent.spotlight.SportLightState
import dji.v5.manager.intelligent.spotlight.SpotLightInfo
import dji.v5.manager.intelligent.spotlight.SpotLightParam
import dji.v5.manager.intelligent.spotlight.SpotLightTarget
import dji.v5.manager.interfaces.IIntelligentFlightManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class OnboardAutoTrackingDelegate(
    camera: DisplayModeCamera? = null,
    override val supportsManualBox: Boolean = true,
    isAvailable: Observable<Boolean> = Observable.just(true),
) : AutoTracking, AutoSensingInfoListener,
  Destroyable,
  IMissionInfoListener<SpotLightInfo, SpotLightTarget> {

  /**
   * Latest auto-sensing info. Nothing downstream emits until the first SDK update arrives; after
   * that, new subscribers get the last value at once.
   */
  private val autoSensorInfo: BehaviorRelay<AutoSensingInfo> = BehaviorRelay.create()
  private val manager: IIntelligentFlightManager = IntelligentFlightManager.getInstance()
  /**
   * Latest spotlight mission info. The target stream stays silent until this relay and the sensing
   * relay both hold a value.
   */
  private val spotLightInfo: BehaviorRelay<SpotLightInfo> = BehaviorRelay.create()
  /**
   * Index of the last selection, starting at -1 so combineLatest has a value from the start.
   * manualTarget sets it to 0; Proposal.activate sets it to the chosen target's index.
   */
  private val targetIndex: BehaviorRelay<Int> = BehaviorRelay.createDefault(-1)

  /**
   * Both listeners are registered here and removed only in destroy, so an instance that is never
   * destroyed keeps receiving SDK callbacks.
   */
  init {
    manager.addAutoSensingInfoListener(this)
    manager.spotLightManager.addMissionInfoListener(this)
  }

  /**
   * Passed through unchanged; the default always reports true.
   */
  override val isTrackingAvailable: Observable<Boolean> = isAvailable

  /**
   * distinctUntilChanged keeps repeated sensing updates that carry the same flag from emitting
   * again.
   */
  override val isTrackingEnabled: Observable<Boolean> = autoSensorInfo.map { it.isAutoSensingEnable }.distinctUntilChanged()

  // The tracked target is the sensed target whose index was last selected, only while in spotlight mode
  override val target: Observable<Optional<AutoTracking.Target>> = Observable.combineLatest(
    autoSensorInfo,
    spotLightInfo,
    targetIndex,
    Function3<AutoSensingInfo, SpotLightInfo, Int, Optional<AutoTracking.Target>> { autoSensingInfo, currentRender, targetId ->
      if(currentRender.state == SportLightState.SPOTLIGHT) {
        // If no sensed target carries the selected index, the result is empty even in spotlight
        // mode. For example, after a manual box sets the index to 0, a target list holding indices
        // 1 and 2 gives an empty Optional.
        val triggeredTarget = autoSensingInfo.targets.firstOrNull { it.targetIndex == targetId }
        Optional<AutoTracking.Target>(triggeredTarget?.let { Target(it) })
      } else {
        Optional()
      }
    }
  )

  /**
   * Proposals are offered only while nothing is tracked and the camera shows Visual or Zoom
   * imagery; without a camera, the mode is taken as Visual. The startWithItem on target lets
   * proposals emit before any spotlight info has arrived, because target itself waits for that
   * relay.
   */
  override val proposals: Observable<List<Proposal>> = Observable.combineLatest(
    autoSensorInfo,
    camera?.displayMode ?: Observable.just(DisplayMode.Visual),
    target.startWithItem(Optional(null)),
    Function3<AutoSensingInfo, DisplayMode, Optional<AutoTracking.Target>, List<Proposal>> { autoSensingInfo, displayMode, (target) ->
      val isVisualDisplayMode = (displayMode == DisplayMode.Visual || displayMode == DisplayMode.Zoom)
      // For example, any display mode other than Visual or Zoom yields an empty list even when
      // targets are sensed.
      if(target == null && isVisualDisplayMode){
        autoSensingInfo.targets.map { Proposal(it) }
      } else {
        emptyList()
      }
    }
  )

  /**
   * Each step logs its failure or timeout and then completes through onErrorComplete. A failing
   * step therefore never stops the steps after it, and the caller never sees the error.
   */
  override fun enableTracking(isEnabled: Boolean): Completable {
    if(isEnabled) {
      val startSensing = Completable.create { emitter ->
        val callback = object: CommonCallbacks.CompletionCallback {
          override fun onSuccess() { emitter.onComplete() }
          override fun onFailure(error: IDJIError) {
            emitter.onError(Dji5Exception("enableAutoSensing" , error))
          }
        }
        // If the callback does not fire within ten seconds, the fallback raises a
        // TimeoutException, which is logged and dropped like an SDK failure.
        manager.startAutoSensing(callback)
      }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("enableAutoSensing") ) )
        .doOnError { DsLog.w("enableAutoSensing failed", it, "AutoTracking") }
        .onErrorComplete()
      val enterSpotLight = Completable.create { emitter ->
        val callback = object: CommonCallbacks.CompletionCallback {
          override fun onSuccess() { emitter.onComplete() }
          override fun onFailure(error: IDJIError) {
            emitter.onError(Dji5Exception("enterSpotLightMode" , error))
          }
        }
        manager.spotLightManager.enterSpotLightMode(callback)
      }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("enterSpotLightMode") ) )
        .doOnError { DsLog.w("enterSpotLightMode failed", it, "AutoTracking") }
        .onErrorComplete()
      // concatArray subscribes to enterSpotLight only after startSensing has completed, so sensing
      // is started before spotlight mode is entered.
      return Completable.concatArray( startSensing, enterSpotLight )
    }
    // Disabling undoes enabling in reverse order: the mission is stopped first, then spotlight
    // mode is exited, then sensing is stopped.
    val stopMission = Completable.create { emitter ->
      val callback = object: CommonCallbacks.CompletionCallback {
        override fun onSuccess() { emitter.onComplete() }
        override fun onFailure(error: IDJIError) {
          emitter.onError(Dji5Exception("stopMission" , error))
        }
      }
      manager.spotLightManager.stopMission(callback)
    }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("stopMission") ) )
      .doOnError { DsLog.w("stopMission failed", it, "AutoTracking") }
      .onErrorComplete()
    val exitSpotLight = Completable.create { emitter ->
      val callback = object: CommonCallbacks.CompletionCallback {
        override fun onSuccess() { emitter.onComplete() }
        override fun onFailure(error: IDJIError) {
          emitter.onError(Dji5Exception("exitSpotLightMode" , error))
        }
      }
      manager.spotLightManager.exitSpotLightMode(callback)
    }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("exitSpotLightMode") ) )
      .doOnError { DsLog.w("exitSpotLightMode failed", it, "AutoTracking") }
      .onErrorComplete()
    val stopSensing = Completable.create { emitter ->
      val callback = object: CommonCallbacks.CompletionCallback {
        override fun onSuccess() { emitter.onComplete() }
        override fun onFailure(error: IDJIError) {
          emitter.onError(Dji5Exception("stopAutoSensing" , error))
        }
      }
      manager.stopAutoSensing(callback)
    }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("stopAutoSensing") ) )
      .doOnError { DsLog.w("stopAutoSensing failed", it, "AutoTracking") }
      .onErrorComplete()
    return Completable.concatArray( stopMission, exitSpotLight, stopSensing )
  }

  /**
   * Removes the two listeners added in init; the relays keep their last values.
   */
  override fun destroy() {
    manager.removeAutoSensingInfoListener(this)
    manager.spotLightManager.removeMissionInfoListener(this)
  }

  /**
   * Every sensing update flows into the relay that drives isTrackingEnabled, target and proposals.
   */
  override fun onAutoSensingInfoUpdate(info: AutoSensingInfo) { autoSensorInfo.accept(info) }

  /**
   * The model and tracking-target callbacks are ignored; only the sensing info and the mission
   * info are used.
   */
  override fun onIntelligentModelUpdate(models: List<IntelligentModel>) { }

  override fun onRunningIntelligentModelUpdate(modelId: Int) { }

  override fun onTrackingTargetUpdate(target: AutoSensingTarget) { }

  /**
   * The spotlight state decides whether target reports anything at all.
   */
  override fun onMissionInfoUpdate(info: SpotLightInfo) {
    spotLightInfo.accept(info) }

  override fun onMissionTargetUpdate(target: SpotLightTarget) {}

  /**
   * Unlike the enable and disable steps, failures here are logged but still reach the caller.
   * andThen runs startMission only after updateMissionTarget has completed, and it passes the same
   * request with a default SpotLightParam.
   */
  private fun updateTarget(request: SpotLightTarget): Completable {
    return Completable.create { emitter ->
      val callback = object: CommonCallbacks.CompletionCallback {
        override fun onSuccess() {
          emitter.onComplete()
        }
        override fun onFailure(error: IDJIError) {
          emitter.onError(Dji5Exception("updateMissionTarget", error))
        }
      }
      // Logged at warning level so the request details show up in the logs.
      DsLog.w("updating mission: ${request.targetIndex} ${request.targetType} ${request.targetRect}", tag="autotrack")
      manager.spotLightManager.updateMissionTarget( request, callback)
    }.subscribeOn(Threads.ioScheduler)
      .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("updateMissionTarget") ) )
      .doOnError { DsLog.e("error updating target", it, tag="autotrack") }
      .andThen(Completable.create { emitter ->
            val callback = object: CommonCallbacks.CompletionCallback {
              override fun onSuccess() {
                emitter.onComplete()
              }
              override fun onFailure(error: IDJIError) {
                emitter.onError(Dji5Exception("startMission", error))
              }
            }
            DsLog.w("starting mission: $request", tag="autotrack")
            manager.spotLightManager.startMission(request, SpotLightParam(), callback)

      }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("startMission") ) ))
      .doOnError { DsLog.e("error starting mission", it, tag="autotrack") }

  }

  /**
   * The box coordinates are copied into the rect as they are, with no centre conversion. After the
   * mission starts, the index is set to 0, so target reports whichever sensed target has index 0,
   * if there is one. Failures from updateTarget propagate to the caller, and in that case the
   * index is left unchanged.
   */
  override fun manualTarget(box: AutoTracking.Box): Completable {
    return SpotLightTarget().let {t ->
      t.targetRect = DoubleRect(box.x.toDouble(), box.y.toDouble(), box.width.toDouble(), box.height.toDouble())
      t.targetType = TargetType.RECT
      // The running mission is stopped first; a failure there does not block the new target
      Completable.create { emitter ->
        val callback = object: CommonCallbacks.CompletionCallback {
          override fun onSuccess() {
            emitter.onComplete()
          }
          override fun onFailure(error: IDJIError) {
            emitter.onError(Dji5Exception("stopMission", error))
          }
        }
        manager.spotLightManager.stopMission(callback)
      }
        .subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("stopMission") ) )
        .doOnError { DsLog.w("stopMission failed", it, "ActiveTrack") }
        .onErrorComplete()
        .andThen(updateTarget(t))
        .doOnComplete { targetIndex.accept(0) }

    }

  }

  /**
   * Wraps a sensed target as the tracked target. It always reports itself as locked, and its box
   * is converted from the sensed rect.
   */
  inner class Target(target: AutoSensingTarget)
    : AutoTracking.Target {
    override val isLocked: Boolean = true
    override val box: Box = Box(target)

    /**
     * Only stops the mission, and its failures and timeouts reach the caller. The selected index
     * is not reset; target empties once the spotlight info reports a state other than SPOTLIGHT.
     */
    override fun deactivate(): Completable {
      return Completable.create { emitter ->
        val callback = object: CommonCallbacks.CompletionCallback {
          override fun onSuccess() { emitter.onComplete() }
          override fun onFailure(error: IDJIError) {
            emitter.onError(Dji5Exception("stopMission", error))
          }
        }
        manager.spotLightManager.stopMission(callback)
      }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error( TimeoutException("stopMission") ) )
    }
  }

  /**
   * Offers one sensed target for selection; its id is the target's sensing index.
   */
  inner class Proposal(private val target: AutoSensingTarget)
    : AutoTracking.Proposal {
    override val id: Int = target.targetIndex
    override val box: Box = Box(target)
    /**
     * PERSON maps to Person. CAR maps to Car with the lowercased enum name, for example
     * Car("car"). Any other type becomes Other with its lowercased name.
     */
    override val classification: AutoTracking.Classification = when (val type = target.targetType) {
      AutoSensingTargetType.PERSON -> AutoTracking.Classification.Person
      AutoSensingTargetType.CAR -> AutoTracking.Classification.Car(type.name.lowercase())
      else -> AutoTracking.Classification.Other(type.name.lowercase())
    }

    /**
     * Selects the target by its index rather than by a rect. The index is recorded only after the
     * mission has started, and this is what makes target report the chosen proposal.
     */
    override fun activate(): Completable {

      val t = SpotLightTarget()
      t.targetIndex = target.targetIndex
      t.targetType = TargetType.INDEX
      return updateTarget(t).doOnComplete { targetIndex.accept(target.targetIndex) }
    }
  }

  // The sensed rect is centre-based; x and y here are its top-left corner
  class Box(target: AutoSensingTarget)
    : AutoTracking.Box {
    /**
     * For example, a rect with x 0.5 and width 0.2 gives a left edge of 0.5 minus 0.1, which is
     * 0.4. Width and height are copied unchanged.
     */
    override val x: Float = ((target.rect.x - (target.rect.width/2.0))).toFloat()
    override val y: Float = ((target.rect.y - (target.rect.height/2.0))).toFloat()
    override val width: Float = target.rect.width.toFloat()
    override val height: Float = target.rect.height.toFloat()
  }
}
