/*
 * Each subscription asks the product's gimbal for its version info and hands the emitter to
 * VersionInfoGimbalCallback, which alone reports success or failure.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.gimbal.GimbalVersionInfo
import com.ixteto.sdk.product.BaseProduct
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class VersionInfoGimbalSubscriber(
    private val tag: String,
    private val product: BaseProduct
) : SingleOnSubscribe<GimbalVersionInfo> {

    override fun subscribe(emitter: SingleEmitter<GimbalVersionInfo>) {
        product.gimbal.getVersionInfo(
            VersionInfoGimbalCallback(
                emitter,
                tag
            )
        )
    }
}
