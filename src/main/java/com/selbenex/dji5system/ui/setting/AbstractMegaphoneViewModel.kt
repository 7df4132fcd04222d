package com.selbenex.dji5system.ui.setting

import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5AudioManager
import com.selbenex.dji5system.manager.type.Dji5MegaphoneManager
import com.selbenex.pilotkit.common.extension.execute
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import dji.sdk.keyvalue.value.payload.MegaphonePlayMode

abstract class AbstractMegaphoneViewModel : ViewModel(), Dji5Component {

    /*
        Injects
     */

    protected val megaphoneManager: Dji5MegaphoneManager =
        scopeHolder.scope.get()?.get<Dji5MegaphoneManager>() ?: getKoin().rootScope.get()

    /**
     * Same lookup rule as megaphoneManager.
     */
    protected val audioManager: Dji5AudioManager =
        scopeHolder.scope.get()?.get<Dji5AudioManager>() ?: getKoin().rootScope.get()

    /*
        Fields
     */

    private val rxDisposables = CompositeDisposable()

    /*
        Local getters
     */

    val volume: Observable<Int> =
        megaphoneManager.volume

    /**
     * Stream of whether the megaphone is playing in loop mode.
     *
     * Combines the playing flag with the play mode and emits only when the result changes.
     */
    private val playingLoop = Observable.combineLatest(
        megaphoneManager.isPlaying,
        megaphoneManager.playState
    ) { isPlaying: Boolean, state: MegaphonePlayMode ->
        isPlaying && state == MegaphonePlayMode.LOOP_PLAYBACK
    }.distinctUntilChanged()

    /**
     * Stream of whether the megaphone is playing in single play mode.
     *
     * Combines the playing flag with the play mode and emits only when the result changes.
     */
    private val playingOnce = Observable.combineLatest(
        megaphoneManager.isPlaying,
        megaphoneManager.playState
    ) { isPlaying: Boolean, state: MegaphonePlayMode ->
        isPlaying && state == MegaphonePlayMode.SINGLE_PLAY
    }.distinctUntilChanged()

    /**
     * Each subscriber to these streams subscribes to isPlaying and playState separately.
     */
    val isPlayingLoop: Observable<Boolean> =
        playingLoop

    val isPlayingOnce: Observable<Boolean> =
        playingOnce

    /*
        Life-cycle
     */

    abstract fun setWorkMode(): Completable

    /**
     * Runs after the property initialisers, so megaphoneManager is already set here.
     */
    init {
        // The manager's current megaphone index is reapplied on creation; keeping the disposable
        // lets onCleared cancel it if still pending.
        rxDisposables += megaphoneManager.setMegaphoneIndex(megaphoneManager.megaphoneIndex).execute()
    }

    /*
        Destroy
     */

    override fun onCleared() {
        super.onCleared()
        // Pending work is disposed before the manager is destroyed.
        rxDisposables.clear()
        megaphoneManager.destroy()
    }

    /*
        Public methods
     */

    fun stop(): Completable =
        megaphoneManager.stopPlayback()

    fun setVolume(volume: Int): Completable =
        megaphoneManager.setVolume(volume)
}
