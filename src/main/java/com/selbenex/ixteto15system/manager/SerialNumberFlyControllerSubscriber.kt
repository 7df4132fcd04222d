/*
 * Each subscription, including a resubscription, issues a new flight controller serial number
 * request, whose result arrives through SerialNumberFlyControllerCallback.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.sdk.product.BaseProduct
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class SerialNumberFlyControllerSubscriber(
    private val tag: String,
    private val product: BaseProduct
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        product.flyController.getSerialNumber(
            SerialNumberFlyControllerCallback(
                emitter,
                tag
            )
        )
    }
}
