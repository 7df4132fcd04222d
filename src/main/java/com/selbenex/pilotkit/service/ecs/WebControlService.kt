package com.selbenex.pilotkit.service.ecs

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.MissionCommand
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrCommandChannel
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrSignalCommandChannel
import com.selbenex.pilotkit.model.hub.dsr.command.CenterCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTrackingCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRotateGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceListCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.command.SticksCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ZoomAtCommand
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.control.ControlDescription

import io.reactivex.rxjava3.core.Observable

/**
 * Extends EcsController with one setter per command kind; each setter hands the implementation the
 * channel that carries that command.
 */
interface WebControlService : EcsController {

    /**
     * Request retake control
     */
    fun requestRetakeControl()

    /**
     * Allow external controller to take control autonomously
     */
    fun allowExternalControl()

    /**
     * DSR session ID
     */
    val dsrSessionId: Observable<String>

    /**
     * Return control to controller
     */
    fun returnControlToController()
    fun setGoToCommandChannel(channel: DsrCommandChannel<GoToCommand>)
    /**
     * Cancel go-to, takeoff, land, start and stop recording, take photo and recenter use
     * DsrSignalCommandChannel, which takes no type parameter, unlike the typed channels.
     */
    fun setCancelGoToCommandChannel(channel: DsrSignalCommandChannel)
    fun setSticksCommandChannel(channel: DsrCommandChannel<SticksCommand>)
    fun setReturnHomeCommandChannel(channel: DsrCommandChannel<Boolean>)
    fun setTakeoffCommandChannel(channel: DsrSignalCommandChannel)
    fun setLandCommandChannel(channel: DsrSignalCommandChannel)

    fun setGimbalCommandChannel(channel: DsrCommandChannel<DsrRotateGimbalCommand>)
    fun setPaletteCommandChannel(channel: DsrCommandChannel<ThermalPaletteDescription>)
    fun setContinuousZoomCommandChannel(channel: DsrCommandChannel<ContinuousZoomCommand>)
    fun setRectangleZoomCommandChannel(channel: DsrCommandChannel<DsrRectangleZoomCommand>)
    fun setScrollZoomCommandChannel(channel: DsrCommandChannel<DsrScrollZoomCommand>)
    fun setZoomAtCommandChannel(channel: DsrCommandChannel<ZoomAtCommand>)
    fun setActivateCameraCommandChannel(channel: DsrCommandChannel<ControlDescription>)
    fun setStartRecordingCommandChannel(channel: DsrSignalCommandChannel)
    fun setStopRecordingCommandChannel(channel: DsrSignalCommandChannel)
    fun setTakePhotoCommandChannel(channel: DsrSignalCommandChannel)
    /**
     * Camera mode and photo aspect ratio arrive as a raw Int here, while sendCameraModeCommand
     * takes a CameraMode.
     */
    fun setCameraModeCommandChannel(channel: DsrCommandChannel<Int>)
    fun setPhotoAspectRatioCommandChannel(channel: DsrCommandChannel<Int>)
    /**
     * Exposure compensation is the only channel that carries a Float.
     */
    fun setExposureCompensationCommandChannel(channel: DsrCommandChannel<Float>)
    fun setDragGimbalCommandChannel(channel: DsrCommandChannel<DsrDragGimbalCommand>)
    fun setCenterCommandChannel(channel: DsrCommandChannel<CenterCommand>)

    fun setGeofenceCommandChannel(channel: DsrCommandChannel<GeofenceCommand>)
    fun setGeofenceListCommandChannel(channel: DsrCommandChannel<GeofenceListCommand>)
    fun setAutoTrackingCommandChannel(channel: DsrCommandChannel<DsrAutoTrackingCommand>)
    fun setRecenterAndFollowCommandChannel(channel: DsrSignalCommandChannel)
    fun setMissionCommandChannel(channel: DsrCommandChannel<MissionCommand>)
    /**
     * Return home, emergency, zoom, beacon, terrain follow and obstacle avoidance channels all
     * carry a Boolean.
     */
    fun setEmergencyCommandChannel(channel: DsrCommandChannel<Boolean>)
    fun setZoomCommandChannel(channel: DsrCommandChannel<Boolean>)
    fun setBeaconCommandChannel(channel: DsrCommandChannel<Boolean>)

    /**
     * Pairs with getDsrSessionId, which exposes the session ID as a stream.
     */
    fun setDsrSessionId(sessionId: String)
    fun setTerrainFollowChannel(channel: DsrCommandChannel<Boolean>)

    /**
     * The site for this mission, if any.
     */
    fun setSite(site: DsrSite)

    /**
     * Set the command's channel for controlling obstacle avoidance
     */
    fun setObstacleAvoidanceCommandChannel(channel: DsrCommandChannel<Boolean>)

    /**
     * Unlike the set methods, these two take the command itself instead of a channel.
     */
    fun sendCameraModeCommand(mode: CameraMode)
    fun sendStartRecordingCommand()
}
