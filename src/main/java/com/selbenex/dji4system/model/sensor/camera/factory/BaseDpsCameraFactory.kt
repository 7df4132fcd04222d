/*
 * Turns DJI SDK Camera objects into DpsCamera wrappers, picking the wrapper class by display name
 * and resolving it through Koin with the SDK camera as parameter. Most names map to a wrapper
 * built from one Camera. Dual payloads arrive as two Camera objects, so each half is parked in a
 * shared name-keyed map until both _VL and _IR halves have been passed to create, and then one
 * wrapper is built from the pair. destroy empties that map.
 */
package com.selbenex.dji4system.model.sensor.camera.factory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.sensor.camera.A2sCamera
import com.selbenex.dji4system.model.sensor.camera.BaseContinuousFocusCamera
import com.selbenex.dji4system.model.sensor.camera.BaseManualCamera
import com.selbenex.dji4system.model.sensor.camera.BaseTapCamera
import com.selbenex.dji4system.model.sensor.camera.M2Camera
import com.selbenex.dji4system.model.sensor.camera.M2aCamera
import com.selbenex.dji4system.model.sensor.camera.M2dCamera
import com.selbenex.dji4system.model.sensor.camera.M2zCamera
import com.selbenex.dji4system.model.sensor.camera.Ma2Camera
import com.selbenex.dji4system.model.sensor.camera.MpCamera
import com.selbenex.dji4system.model.sensor.camera.MseCamera
import com.selbenex.dji4system.model.sensor.camera.X4sCamera
import com.selbenex.dji4system.model.sensor.camera.Xt2Camera
import com.selbenex.dji4system.model.sensor.camera.XtCamera
import com.selbenex.dji4system.model.sensor.camera.Z30Camera
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import dji.sdk.camera.Camera
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseDpsCameraFactory : DpsCameraFactory, DpsComponent {

    /**
     * Keyed by display name, so a second Camera with the same name replaces the one waiting;
     * entries stay only until their partner arrives or destroy runs.
     */
    private val nameToCamera = mutableMapOf<String, Camera>()

    override fun destroy() {
        nameToCamera.clear()
    }

    /**
     * Returns null while a dual camera is still incomplete, so callers must accept null; any name
     * not listed falls back to BaseTapCamera.
     */
    override fun create(camera: Camera): DpsCamera? = when (camera.displayName) {
        /* Individual cameras - Only handle one Camera object */
        Camera.DisplayNameMavic2EnterpriseAdvancedCamera -> get<M2aCamera> { parametersOf(camera) }
        Camera.DisplayNameMavic2EnterpriseCamera, Camera.DisplayNameMavic2ZoomCamera -> get<M2zCamera> {
            parametersOf(
                camera
            )
        }
        Camera.DisplayNameMavic2ProCamera -> get<BaseContinuousFocusCamera> { parametersOf(camera) }
        Camera.DisplayNameMavicAirCamera, Camera.DisplayNameMavicMiniCamera, Camera.DisplayNameSparkCamera -> get<BaseManualCamera> {
            parametersOf(camera)
        }
        Camera.DisplayNameMavicAir2Camera -> get<Ma2Camera> { parametersOf(camera) }
        Camera.DisplayNameMavicProCamera -> get<MpCamera> { parametersOf(camera) }
        Camera.DisplayNameX4S -> get<X4sCamera> { parametersOf(camera) }
        Camera.DisplayNameXT -> get<XtCamera> { parametersOf(camera) }
        Camera.DisplayNameZ30 -> get<Z30Camera> { parametersOf(camera) }
        "DJI Air 2S Camera" -> get<A2sCamera> { parametersOf(camera) }
        "DJI Mini 2 Camera" -> get<M2Camera> { parametersOf(camera) }
        "DJI Mini SE Camera" -> get<MseCamera> { parametersOf(camera) }

        /* Gimbal cameras - Enterprise (M2D) */
        Camera.DisplayNameMavic2EnterpriseDual_IR,
        Camera.DisplayNameMavic2EnterpriseDual_VL -> getM2dCamera(camera)

        /* Gimbal cameras - (XT2) */
        Camera.DisplayNameXT2_IR,
        Camera.DisplayNameXT2_VL -> getXt2Camera(camera)

        else -> get<BaseTapCamera> { parametersOf(camera) }
    }

    // Resolves from the current scope if there is one, otherwise from the root scope
    private inline fun <reified T : Any> get(noinline parameters: ParametersDefinition): T {
        // When no scope is held, the nullable cast yields null and the lookup goes to the root
        // scope.
        val scope = scopeHolder.scope.get() as Scope?
        return scope?.get<T>(T::class, null, parameters)
            ?: getKoin().rootScope.get(T::class, null, parameters)
    }

    // Collects both halves of the dual camera; returns null until both have been seen
    private fun getM2dCamera(camera: Camera): M2dCamera? {
        // Stored before the check so the call that supplies the second half finds the first
        // already waiting, e.g. IR then VL gives null, then an M2dCamera.
        nameToCamera[camera.displayName] = camera
        val vl = nameToCamera[Camera.DisplayNameMavic2EnterpriseDual_VL]
        val ir = nameToCamera[Camera.DisplayNameMavic2EnterpriseDual_IR]
        if (vl != null && ir != null) {
            // Both entries are removed before building so the next pair starts empty and an old
            // half is not paired again with a new partner.
            nameToCamera.remove(vl.displayName)
            nameToCamera.remove(ir.displayName)
            return get<M2dCamera> { parametersOf(vl, ir) }
        }
        return null
    }

    // Collects both halves of the dual camera; returns null until both have been seen
    private fun getXt2Camera(camera: Camera): Xt2Camera? {
        // Same pairing as getM2dCamera under the XT2 names; both pairs share one map but use
        // distinct keys.
        nameToCamera[camera.displayName] = camera
        val vl = nameToCamera[Camera.DisplayNameXT2_VL]
        val ir = nameToCamera[Camera.DisplayNameXT2_IR]
        if (vl != null && ir != null) {
            nameToCamera.remove(vl.displayName)
            nameToCamera.remove(ir.displayName)
            return get<Xt2Camera> { parametersOf(vl, ir) }
        }
        return null
    }
}
