/*
 * Starts the switch to the media graph through AppService when MediaDialog is confirmed, holding
 * the subscription until the view model is cleared.
 */
package com.selbenex.pilotshell.ui.media

import androidx.lifecycle.ViewModel

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotshell.common.PilotShellComponent

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class MediaViewModel : ViewModel(), PilotShellComponent {
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing ends any pending request; the container cannot be reused after this.
        rxDisposable.dispose()
    }

    fun openMedia() {
        rxDisposable += getKoin().rootScope.get<AppService>()
            .setMediaGraph()
            .execute()
    }
}
