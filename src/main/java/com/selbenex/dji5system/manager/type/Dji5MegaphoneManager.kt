/*
 * Controls a megaphone payload: file or text playback with optional looping, volume, live
 * broadcast and work mode, with state exposed as Observables and actions as Completables. The
 * target megaphoneIndex is read as a plain value but changed through a Completable setter.
 */
package com.selbenex.dji5system.manager.type

import dji.sdk.keyvalue.value.payload.MegaphonePlayMode
import dji.v5.manager.aircraft.megaphone.MegaphoneIndex
import dji.v5.manager.aircraft.megaphone.WorkMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.File

interface Dji5MegaphoneManager {

    // Audio

    val isPlaying: Observable<Boolean>

    val megaphoneIndex: MegaphoneIndex

    fun setMegaphoneIndex(megaphoneIndex: MegaphoneIndex): Completable

    val playState: Observable<MegaphonePlayMode>

    /**
     * When omitted, loop defaults to false, and sendText uses the same default.
     */
    fun playFile(file: File, loop: Boolean = false): Completable

    fun stopPlayback(): Completable

    fun sendText(text: String, loop: Boolean = false): Completable

    val volume: Observable<Int>

    fun setVolume(newVolume: Int): Completable

    // Live audio and work mode

    fun startLiveBroadcast(): Completable

    fun stopLiveBroadcast(): Completable

    fun setWorkMode(workMode: WorkMode): Completable

    fun destroy()
}
