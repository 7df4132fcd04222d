/*
 * Declares reactive access to an aircraft's main and external accessory slots, with the companion
 * mapping a product type to the payload positions each slot may use. Both lookups branch on the
 * product: only DJI_MATRICE_400 has its own positions, and every other product takes the else
 * branch.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.accessory.Accessory
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.manager.aircraft.payload.PayloadIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5AccessoryManager {

    companion object {

        /**
         * Payload positions of the main accessory for the given product.
         */
        fun mainTypes(product: ProductType): Set<PayloadIndexType> =
            when (product) {
                // On a Matrice 400 the main accessory is looked for only at PORT_2; any other
                // product checks RIGHT and UP.
                ProductType.DJI_MATRICE_400 ->
                    setOf(
                        PayloadIndexType.PORT_2
                    )
                else ->
                    setOf(
                        PayloadIndexType.RIGHT,
                        PayloadIndexType.UP
                    )
            }

        /**
         * Payload positions of the external accessory for the given product.
         */
        fun externalTypes(product: ProductType): Set<PayloadIndexType> =
            when (product) {
                // On a Matrice 400 the external slot covers PORT_3 and PORT_4, and on other
                // products only EXTERNAL, so main and external sets never overlap for the same
                // product.
                ProductType.DJI_MATRICE_400 ->
                    setOf(
                        PayloadIndexType.PORT_3,
                        PayloadIndexType.PORT_4
                    )
                else ->
                    setOf(
                        PayloadIndexType.EXTERNAL
                    )
            }
    }


    /**
     * Accessory at one of [mainTypes].
     */
    val mainAccessory: Observable<Optional<Accessory>>

    /**
     * Accessory at one of [externalTypes].
     */
    val externalAccessory: Observable<Optional<Accessory>>


    /**
     * Success or failure is reported through the returned Completable rather than a return value.
     */
    fun setDiscreetMode(): Completable
}
