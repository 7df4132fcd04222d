/*
 * Subscribes at construction to an Int key and turns each nonzero value into one zoom step on the
 * given control until destroy disposes the subscription.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import dji.sdk.keyvalue.key.DJIKeyInfo

class ZoomWheelBinding(control: StepZoomControl, key: DJIKeyInfo<Int>) : Destroyable {
    private val rxDisposable = key
        .observe()
        .filter { it != 0 }
        .switchMapCompletable {
            val command = if (it > 0) ZoomCommand.In() else ZoomCommand.Out

            control.stepZoom(command, false, true)
        }
        .subscribe()

    override fun destroy() = rxDisposable.dispose()
}
