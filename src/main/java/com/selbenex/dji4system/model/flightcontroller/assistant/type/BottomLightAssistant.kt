/*
 * Contract for reading, watching and setting the downward fill light mode, with each reading and
 * each write as its own Rx stream.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant.type

import dji.common.flightcontroller.flightassistant.FillLightMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface BottomLightAssistant {
    val bottomLightMode: Observable<FillLightMode>

    fun getInitialBottomLightMode(): Single<FillLightMode>

    fun setBottomLightMode(mode: FillLightMode): Completable
}
