/*
 * Declares what each sensor control offers the UI: its index and label, a media pipeline opened as
 * a stream and driven by capture commands that return Completables, optional fragments and an info
 * button the screen can host, and streams for sensor state and for the sensor and app settings
 * trees, with navigation into and out of them. Controls are Destroyable, and polling can be
 * switched on or off.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.media.MediaManager
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Control: Destroyable {
    companion object {
        /**
         * Constant key named for the index property below.
         */
        const val INDEX_KEY = "index"
    }

    val index: Int
    val name: Resource
    val hasMedia: Boolean

    /**
     * Emits an Optional, so the absence of a media manager arrives as a value rather than as no
     * emission.
     */
    fun openMedia(): Observable<out Optional<MediaManager>>
    fun recordVideo(): Completable
    fun stopVideo(): Completable
    fun takePhoto(): Completable
    fun closeMedia(): Completable

    /**
     * Each of these may be null when the control has nothing for that slot.
     */
    val overlayFragment: Fragment?
    val pillbarFragment: Fragment?
    val actionFragment: Fragment?
    val systemInfoButton: SystemInfoButton?
    fun switchMode(): Completable

    val sensorState: Observable<SensorState>
    val sensorSettingNode: Observable<ParentSettingNode>
    val appSettingNode: Observable<ParentSettingNode>
    fun navigateTo(node: ParentSettingNode)
    fun navigateUp()

    fun enablePolling(enabled: Boolean)

    val videoScale: Observable<Pair<Float, Float>>
}
