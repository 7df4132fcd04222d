/*
 * Exposes and sets the zoom lens's zoom ratio for one camera, converting between the SDK's Double
 * ratios and Float factors. The sets of supported factors are fixed by the constructor.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.SortedSet

class ZoomCameraDelegate(
    private val type: ComponentIndexType,
    private val fineZoomFactors: SortedSet<Float>,
    private val normalZoomFactors: SortedSet<Float>
) : ZoomCamera {
    /**
     * replay(1).refCount() shares one SDK subscription among all subscribers and gives late
     * subscribers the latest ratio. The upstream subscription is dropped once the last subscriber
     * leaves.
     */
    override val zoomFactor: Observable<Float> =
        CameraKey.KeyCameraZoomRatios.observe(type, CameraLensType.CAMERA_LENS_ZOOM)
            .map(Double::toFloat)
            .replay(1)
            .refCount()

    /**
     * finer picks the fine-step set and otherwise the normal one, and either set arrives in its
     * sorted order.
     */
    override fun getSupportedZoomFactors(finer: Boolean) =
        Single.just(if (finer) fineZoomFactors else normalZoomFactors)!!

    /**
     * Writes only the zoom lens's ratio, widening the Float to the Double the key expects.
     */
    override fun setZoomFactor(factor: Float): Completable {
        return CameraKey.KeyCameraZoomRatios.set(factor.toDouble(), type, CameraLensType.CAMERA_LENS_ZOOM)
    }
}
