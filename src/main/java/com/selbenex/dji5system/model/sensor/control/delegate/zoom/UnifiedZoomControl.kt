package com.selbenex.dji5system.model.sensor.control.delegate.zoom

import com.selbenex.dji5system.model.sensor.control.delegate.zoom.aggregate.ZoomAggregate
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.SortedSet

/**
 * Exposes [StepZoomControl] and [ZoomCapable] on top of a stream of [ZoomAggregate]s, where the
 * smooth zoom component may or may not be present. Commands always go to the latest emitted aggregate.
 */
class UnifiedZoomControl(components: Observable<ZoomAggregate>) {

    /**
     * All streams and commands below share this one upstream subscription, and late subscribers
     * get the latest aggregate at once. When the last subscriber leaves, the upstream is disposed
     * and then rebuilt on the next subscription.
     */
    private val zoomComponents: Observable<ZoomAggregate> = components.replay(1).refCount()

    /**
     * switchMap follows only the current aggregate's direct component, so factors from a replaced
     * aggregate stop flowing.
     */
    @Suppress("RxLeakedSubscription", "RxReturnValueIgnored")
    val zoomFactor: Observable<Float> = zoomComponents
        .switchMap { defaultCamera -> defaultCamera.direct.zoomFactor }
        .replay(1).refCount()

    /**
     * Step zoom: steps go to the aggregate's step component, stepping out resets the zoom.
     */
    val stepZoom: StepZoomControl = object : StepZoomControl {
        override val zoomFactor: Observable<Float> = this@UnifiedZoomControl.zoomFactor
        override fun stepOut(): Completable = zoomCommand { reset.resetZoom() }
        override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean): Completable = zoomCommand { step.stepZoom(command, cycle, finer) }
    }

    /**
     * [ZoomCapable] view of the same components; zoom is always reported as enabled.
     */
    @Suppress("RxLeakedSubscription")
    val zoomCapable: ZoomCapable = object : ZoomCapable {
        override val isZoomEnabled: Observable<Boolean> = Observable.just(true)
        // A new aggregate cancels any pending query on the previous one.
        override val supportedZoomFactors: Observable<SortedSet<Float>> = zoomComponents.switchMapSingle { it.direct.getSupportedZoomFactors(true) }
        override val zoomFactor: Observable<Float> = this@UnifiedZoomControl.zoomFactor
        // Fire-and-forget: the result of stopZoom is not returned to the caller.
        override fun destroyZoom() { stopZoom().execute() }
        // Without a smooth component there is nothing to stop, so this completes at once.
        override fun stopZoom(): Completable = zoomCommand { smooth?.stopZoom().orComplete() }
        override fun resetZoom(): Completable = zoomCommand { reset.resetZoom() }
        override fun setZoomFactor(factor: Float): Completable = zoomCommand { direct.setZoom(factor).orComplete() }
        /*
         * Uses the smooth zoom where the aggregate has one; otherwise falls back to a single step.
         */
        override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable = zoomCommand {
            if (smooth != null) {
                smooth.startZoom(command, speed)
            } else {
                step.stepZoom(command, false, false)
            }
        }
    }

    /**
     * take(1) sends the command to exactly one aggregate. If no aggregate is ever emitted, the
     * Completable never finishes. If the stream completes without emitting, it completes without
     * running the command.
     */
    private fun zoomCommand(
        stepZoomOrSmoothZoom: ZoomAggregate.() -> Completable,
    ): Completable = zoomComponents
        // runs the command once against the current aggregate
        .take(1)
        .switchMapCompletable { cameras -> cameras.stepZoomOrSmoothZoom() }
}
