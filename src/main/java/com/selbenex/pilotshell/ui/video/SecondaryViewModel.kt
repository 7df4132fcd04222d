/*
 * Tracks the secondary view source published by ViewSourceService, through two Rx subscriptions
 * made at construction: one caches the latest source, and one follows the video scale of a video
 * source's sensor control. The same stream is also exposed as LiveData. onCleared disposes both
 * subscriptions.
 */
package com.selbenex.pilotshell.ui.video

import android.view.View
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable

class SecondaryViewModel() : ViewModel(), PilotShellComponent {

    private val secondarySource = getKoin().get<ViewSourceService>().viewSourceConfig.map { it.secondary }

    /**
     * Starts at 1f to 1f; ofType drops non-video sources, so they leave the last scale in place.
     */
    var videoScale = 1f to 1f
        private set

    private var viewSource: ViewSource? = null

    private val rxDisposable = CompositeDisposable(
        secondarySource
            .ofType(ViewSource.Video::class.java)
            .map { it.sensor }
            // Follow the video scale of the current sensor's control, if it has one
            .switchMap { it.control?.videoScale.orNever() }
            .subscribe { videoScale = it },
        secondarySource
            .subscribe { viewSource = it }
    )

    val secondaryViewSource = secondarySource.toLiveData()

    override fun onCleared() = rxDisposable.dispose()

    /**
     * Does nothing unless the cached source is a video source whose sensor has a video feed.
     */
    fun setSecondarySize(width: Int, height: Int) {
        (viewSource as? ViewSource.Video)?.sensor?.videoFeed?.resize(width, height)
    }

    fun setSecondaryView(view: View?) {
        getKoin().get<ViewSourceService>().setSecondaryView(view)
    }

    fun swapPrimarySecondary() = getKoin().get<ViewSourceService>().swapPrimarySecondarySources()
}
