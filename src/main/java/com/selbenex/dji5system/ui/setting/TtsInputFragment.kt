/*
 * Wraps a Compose screen for playing saved text-to-speech entries in a fragment. TtsOverlay
 * subscribes to the view model's streams as Compose state and hands the values, with callbacks, to
 * SavedAudioOverlay. Volume, play and stop callbacks start work through execute(), and their
 * disposables are kept until the fragment's view is destroyed.
 */
package com.selbenex.dji5system.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.ui.compose.DsTheme
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class TtsInputFragment : Fragment() {
    /**
     * Holds subscriptions started by the overlay callbacks. It is cleared in onDestroyView, so
     * commands still running are disposed with the view while the fragment itself may remain.
     */
    private val disposables = CompositeDisposable()
    private val viewModel: TtsInputViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the view tree's lifecycle, matching the fragment
        // view's lifetime rather than window detachment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            DsTheme {
                TtsOverlay()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    @Composable
    fun TtsOverlay() {
        // Each stream becomes Compose state. The initial value is shown until the first emission:
        // an empty list, no selection, not playing and volume 100.
        val ttsAudioFilesData by viewModel.ttsAudioFiles.subscribeAsState(initial = emptyList())
        val selectedAudioData by viewModel.selectedAudio.subscribeAsState(initial = Optional<SpeakerAudio>(null))
        val isPlayingOnceData by viewModel.isPlayingOnce.subscribeAsState(initial = false)
        val isPlayingLoopData by viewModel.isPlayingLoop.subscribeAsState(initial = false)
        val volumeData by viewModel.volume.subscribeAsState(initial = 100)

        // Selecting audio pushes straight to the relay. Volume, play and stop return work that
        // execute() starts, and each returned Disposable is added to disposables.
        SavedAudioOverlay(
            ttsAudioFilesData,
            selectedAudioData.value,
            isPlayingOnceData,
            isPlayingLoopData,
            volumeData,
            { disposables += viewModel.setVolume(it).execute() },
            viewModel::setSelectedAudio,
            { disposables += viewModel.playSelectedTts(it).execute() },
            { disposables += viewModel.stop().execute() }
        )
    }
}
