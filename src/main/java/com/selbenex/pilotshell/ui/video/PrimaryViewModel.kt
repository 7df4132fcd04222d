/*
 * Exposes the primary view source from ViewSourceService to the UI as LiveData: aspect ratio text,
 * video scale, the center point with its color, and the source paired with its display mode. Each
 * derived stream starts from primarySource, and switchMap moves its subscription to the new sensor
 * whenever the primary source changes. setPrimarySize reads the latest viewSource value rather
 * than subscribing.
 */
package com.selbenex.pilotshell.ui.video

import android.view.View
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.get

class PrimaryViewModel : ViewModel(), PilotShellComponent {
    private val primarySource = get<ViewSourceService>().viewSourceConfig
        .map { it.primary }

    /**
     * Non-video sources are filtered out, so switching to one leaves the last video's ratio in
     * place.
     */
    val aspectRatio = primarySource
        .ofType(ViewSource.Video::class.java)
        .map { it.sensor }
        .switchMap { it.videoControl.aspectRatio }
        .map { it.toString() }
        .toDistinctLiveData()

    /**
     * combineLatest first emits once both settings have emitted, then again on each change of
     * either.
     */
    val centerPoint = Observables.combineLatest(
        get<GlobalDefault>().centerPoint,
        get<GlobalDefault>().centerPointColor
    ).toDistinctLiveData()

    /**
     * Has no effect while viewSource holds no value or its source is not a video.
     */
    fun setPrimarySize(width: Int, height: Int) {
        viewSource.value
        ?.first
        ?.let{ it as? ViewSource.Video }
        ?.sensor
        ?.videoFeed
        ?.resize(width, height)
    }

    fun setPrimaryView(view: View?) {
        get<ViewSourceService>().setPrimaryView(view)
    }

    /**
     * A sensor without a control passes null to orNever.
     */
    val videoScale = primarySource
        .ofType(ViewSource.Video::class.java)
        .map { it.sensor }
        .switchMap { sensor ->
            sensor.control
                ?.videoScale
                .orNever()
        }
        .toLiveData()


    // Pairs the primary source with its display mode, which is null unless the sensor's control supports one.
    val viewSource = primarySource
        .switchMap { source ->
            (source as? ViewSource.Video)
                ?.sensor
                ?.control
                ?.let{ it as? DisplayModeControl }
                ?.displayMode
                .mapNull()
                .map { (displayMode) ->
                    source to displayMode
                }
        }
        .toLiveData()

}
