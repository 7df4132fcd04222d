/*
 * Connects an H20Camera to the control layer. Most control interfaces are delegated straight to
 * the camera, and the zoom interfaces go to one UnifiedZoomControl built from the camera.
 * BaseControl receives the action settings assembled by settings() and a gimbal-lock setting tab
 * host. A ZoomWheelBinding links the remote controller's scroll wheel to this control, and destroy
 * releases that binding before zoom and the base class. The overlay and pillbar fragments are
 * resolved from Koin on every read, with the camera as the parameter, trying the scope held by
 * scopeHolder before the root scope.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.H20Camera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.visualUnifiedZoomControl
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Observable

import kotlin.collections.buildList

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The default unifiedZoom is built with ZoomCharacteristics.default. Its stepZoom and zoomCapable
 * parts back the delegated interfaces, so step zoom, general zoom and zoomFactor all come from the
 * same instance.
 */
internal class H20Control(
    private val camera: H20Camera,
    private val unifiedZoom: UnifiedZoomControl = visualUnifiedZoomControl(camera, camera, ZoomCharacteristics.default)
) : BaseControl(
    camera,
    actionSettingsHost = settings(camera),
    settingTabHost = GimbalLockSensorSettingTabHost(camera = camera)
), ControlDescriptionCapable by ControlDescriptionCapableDelegate(
    camera,
    displayModeCamera = camera
), DisplayModeControl by camera, NightSceneControl by camera, RangefinderControl by camera, StepZoomControl by unifiedZoom.stepZoom, TapControl by camera, VirtualFovCamera by camera, ZoomCapable by unifiedZoom.zoomCapable {

    /**
     * Exposes the unified zoom's stream directly, so the reported factor matches the delegated
     * zoom interfaces.
     */
    override val zoomFactor: Observable<Float> = unifiedZoom.zoomFactor

    /**
     * Initialized after zoomFactor, because property initializers run in declaration order, so the
     * binding receives a control whose zoomFactor is already set.
     */
    private val buttonBinding = ZoomWheelBinding(
        control = this,
        key = RemoteControllerKey.KeyScrollWheel
    )

    /**
     * The wheel binding is released first so that scroll events no longer reach zoom while zoom is
     * torn down; the base class is cleaned up last.
     */
    override fun destroy() {
        buttonBinding.destroy()
        destroyZoom()
        super.destroy()
    }

    /**
     * Each read performs a fresh Koin lookup rather than caching a fragment, and it passes the
     * camera as the definition parameter.
     */
    override val overlayFragment: AbstractOverlayFragment get() {
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Look up in the drone scope first, then fall back to the root scope
        val scope = scopeHolder.scope.get() as Scope?
        if (scope != null) {
            // A failure in the scoped lookup is logged and turned into null, so control falls
            // through to the root scope instead of propagating the exception.
            val fragment = try {
                scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        // The root scope is tried when there is no scoped instance, including when scopeHolder
        // holds no scope at all.
        val fragment = try {
            getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
        // If both lookups failed, the null is cast to a non-null type and throws here, so callers
        // never receive null.
        return fragment as AbstractOverlayFragment
    }

    /**
     * Uses the same two-step lookup as overlayFragment, here for the pillbar fragment type.
     */
    override val pillbarFragment: AbstractPillbarFragment get() {
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Look up in the drone scope first, then fall back to the root scope
        val scope = scopeHolder.scope.get() as Scope?
        if (scope != null) {
            val fragment = try {
                scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        val fragment = try {
            getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
        return fragment as AbstractPillbarFragment
    }
}

/**
 * The first lambda supplies the action settings list, the second the photo capture source, and the
 * third the video capture source followed by video resolution.
 */
private fun settings(camera: H20Camera): CompositeActionSettingHost = CompositeActionSettingHost(
    camera,
    {
        // The list is built inside the lambda, so it is produced whenever the host invokes it. The
        // common settings come first, using the root-scope GlobalDefault, followed by LED
        // shooting, continuous focus, night scene and rangefinder in that order.
        buildList {
            // Common camera settings

            addAll(
                this@CompositeActionSettingHost.commonCameraSettings(
                    Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
                )
            )

            // Additional H20 settings

            add(
                this@CompositeActionSettingHost.ledShooting(
                    camera
                )
            )
            add(
                this@CompositeActionSettingHost.continuousFocus(
                    camera
                )
            )
            add(
                this@CompositeActionSettingHost.nightScene(
                    camera
                )
            )
            add(
                this@CompositeActionSettingHost.rangefinder(
                    camera
                )
            )
        }
    },
    { listOf(photoCaptureSource(camera)) },
    { listOf(videoCaptureSource(camera), videoResolution(camera)) }
)
