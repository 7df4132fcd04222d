package com.selbenex.dji5system.ui.setting

import com.jakewharton.rxrelay3.BehaviorRelay

import dji.v5.manager.aircraft.megaphone.WorkMode

import io.reactivex.rxjava3.core.Completable

class BroadcastViewModel : AbstractMegaphoneViewModel() {

    /** Whether the megaphone is currently broadcasting or not.
     * This value reflects the last requested state and doesn't query the megaphone itself.
     */
    val isBroadcasting = BehaviorRelay.createDefault(false)

    /**
     * The work mode switches to VOICE before the live broadcast starts. isBroadcasting changes
     * only on success, so a failure leaves the previous value.
     */
    fun startBroadcast(): Completable =
        setWorkMode()
            .andThen(megaphoneManager.startLiveBroadcast())
            .doOnComplete { isBroadcasting.accept(true) }

    fun stopBroadcast(): Completable =
        megaphoneManager.stopLiveBroadcast()
            .doOnComplete { isBroadcasting.accept(false) }

    override fun setWorkMode(): Completable = megaphoneManager.setWorkMode(WorkMode.VOICE)

}
