/*
 * Models camera status as Photo, Video, Storage and Disabled states.
 */
package com.selbenex.pilotkit.model.ui

sealed interface SensorState {

    sealed interface Photo : SensorState {

        data object Idle : Photo

        data object Shooting : Photo
    }

    sealed interface Video : SensorState {

        data object Idle : Video

        data class Recording(val seconds: Int) : Video
    }

    sealed interface Storage : SensorState {

        data object None : Storage

        data object Full : Storage
    }

    /** Camera is in idle mode or not the active device. */
    data object Disabled : SensorState

    /**
     * True for every state except Photo.Shooting and any Video.Recording, so Storage states and
     * Disabled also count as idle.
     */
    val isIdle: Boolean
        get() = this !is Photo.Shooting && this !is Video.Recording
}
