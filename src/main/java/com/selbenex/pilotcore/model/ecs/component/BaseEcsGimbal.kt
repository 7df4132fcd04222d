/*
 * Drives the wrapped gimbal from the command streams of whichever external controller is currently
 * active. Each of the four subscriptions uses switchMap, so it follows only the latest
 * controller's recenter, center, rotate or drag stream. Each command uses only the capabilities
 * the gimbal implements, and the rest become an immediate completion. Each command's errors are
 * swallowed so that one failed command does not end its subscription. All subscriptions start in
 * init and stay active until destroy is called.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsGimbal
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal.GimbalModeCapable
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.withLatestFrom

/**
 * Applies gimbal commands coming from the active external controller to the wrapped [gimbal].
 */
class BaseEcsGimbal(
    override val gimbal: Gimbal
) : PilotCoreComponent, EcsGimbal {

    /**
     * Holds the four subscriptions created in init so that destroy can dispose them together.
     */
    private val rxDisposable: CompositeDisposable
    /**
     * Empty holders are filtered out before the !! unwrap, so the unwrap cannot hit null, and
     * switchMap keeps the previous controller's streams until a new controller arrives.
     */
    private val activeController: Observable<EcsController> =
        getKoin()
            .get<ExternalControlService>()
            .activeController
            .filter { it.hasValue() }
            .map { it.value!! }

    init {
        rxDisposable = CompositeDisposable(
            // Centering gimbal means recentering to the center plus setting the mode to YawFollow
            activeController.switchMap { it.recenterAndFollow }
                .flatMapCompletable {
                    // Concat runs the mode change before the reset. If the mode change fails, the
                    // reset is skipped and the error is swallowed. If the gimbal implements
                    // neither capability, the list is empty and the command completes at once.
                    Completable.concat(arrayListOf<Completable>().apply {
                        val mode = GimbalMode.YawFollow
                        if (gimbal is GimbalModeCapable) add(gimbal.setGimbalMode(mode))
                        if (gimbal is ResetGimbal) add(gimbal.resetAttitude(false))
                    }).onErrorComplete()
                }.subscribe(),
            activeController.switchMap { it.centerGimbal }
                .flatMapCompletable {
                    (gimbal as? ResetGimbal)?.resetAttitude(true).orComplete().onErrorComplete()
                }.subscribe(),
            activeController.switchMap { it.rotateGimbal }
                .flatMapCompletable { command ->
                    (gimbal as? RotateGimbalCapable)?.run {
                        // A stop command takes precedence over any angles the command also
                        // carries.
                        if (command.isStopCommand) stopRotateGimbal()
                        else with(command) {
                            // An axis missing from the command is passed on as null rather than as
                            // zero degrees.
                            rotateGimbal(RotateGimbalCommand(
                                absolute = abs,
                                pitch = p?.deg,
                                roll = r?.deg,
                                yaw = y?.deg
                            ))
                        }
                    }.orComplete().onErrorComplete()
                }.subscribe(),

            // Drag commands rotate the gimbal by speed, switching to YawFollow first if needed
            activeController
                .switchMap { it.dragGimbal }
                .withLatestFrom(
                    getKoin().get<ViewSourceService>().currentSensor.switchMap { view ->
                        view.value?.run {
                            (control as? ZoomCapable)?.zoomFactor
                        }?.map {
                            // Round zoom factor to a whole number
                            Math.rint(it.toDouble()).toFloat()
                        } ?: Observable.just(0f)
                    },
                    ((gimbal as? GimbalModeCapable)?.activeGimbalMode
                        ?: Observable.just(GimbalMode.Unknown))
                ).flatMapCompletable { (dragEvent, zoomFactor, mode) ->
                    val yawSpeed = dragEvent.yaw ?: 0.0
                    // Zoom and mode come from withLatestFrom, so a drag is dropped until both have
                    // emitted once. Zoom is rounded half-to-even (2.5 gives 2, 2.6 gives 3) and is
                    // 0 when the current view has no zoom control. A missing axis counts as 0, and
                    // pitch is negated, so a drag pitch of 0.5 becomes -0.5.
                    val pitchSpeed = -(dragEvent.pitch ?: 0.0)

                    // A gimbal that cannot report its mode reads as Unknown and so always takes
                    // this path, where its missing mode capability turns into an immediate
                    // completion.
                    if (mode != GimbalMode.YawFollow) {
                        val modeCompletable = ((gimbal as? GimbalModeCapable)
                            ?.setGimbalMode(GimbalMode.YawFollow)
                            .orComplete())

                        // Defer creates the rotation only after the mode change completes, so a
                        // failed mode change skips the rotation.
                        modeCompletable.andThen(Completable.defer {
                            rotateGimbalBySpeed(
                                yawSpeed,
                                pitchSpeed,
                                zoomFactor
                            )
                        }).onErrorComplete()
                    } else
                        rotateGimbalBySpeed(
                            yawSpeed,
                            pitchSpeed,
                            zoomFactor
                        ).onErrorComplete()
                }.subscribe()
        )
    }

    /**
     * Gimbals without rotate capability get an immediate completion, so drags have no effect on
     * them.
     */
    private fun rotateGimbalBySpeed(
        yawSpeed: Double,
        pitchSpeed: Double,
        zoomFactor: Float): Completable =
        (gimbal as? RotateGimbalCapable)?.rotateGimbalBySpeed(
            yawSpeed,
            pitchSpeed,
            zoomFactor
        ).orComplete()

    /**
     * Disposes all four command subscriptions at once.
     */
    override fun destroy() = rxDisposable.dispose()
}
