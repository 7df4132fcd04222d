/*
 * Hosts a Compose screen that lists recorded audio files and controls megaphone playback and
 * volume. The overlay reads the view model's Rx streams as Compose state. Its volume, play and
 * stop callbacks start view-model Completables through execute and keep their subscriptions in one
 * container, which is cleared when the view is destroyed.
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
import com.selbenex.pilotkit.ui.compose.DsTheme
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/** Jetpack Compose container for the [SavedAudioOverlay]. */
class RecordedAudioFragment : Fragment() {
  private val viewModel: RecordedAudioViewModel by viewModels()
  /**
   * Holds the subscriptions started by the overlay's callbacks, so it lives as long as the
   * fragment and not only its view.
   */
  private val disposables = CompositeDisposable()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return ComposeView(requireContext()).apply {
      // Ties the composition's disposal to the fragment's view lifecycle instead of to the view
      // detaching from its window.
      setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      setContent {
        DsTheme {
          RecordedAudioOverlay()
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Using clear rather than dispose keeps the container usable if the fragment creates a new
    // view.
    disposables.clear()
  }

  @Composable
  fun RecordedAudioOverlay(
  ) {
    // Until each stream emits, the overlay shows these starting values: no files, no selection,
    // not playing, and volume 100.
    val recordedAudioFiles by viewModel.recordedAudioFiles.subscribeAsState(emptyList())
    val selectedAudio by viewModel.selectedAudio.subscribeAsState(Optional())
    val isPlayingOnce by viewModel.isPlayingOnce.subscribeAsState(false)
    val isPlayingLoop by viewModel.isPlayingLoop.subscribeAsState(false)
    val volume by viewModel.volume.subscribeAsState(100)
    val onVolumeChange = { v: Int ->
      disposables += viewModel
        .setVolume(v)
        .execute()
    }
    // Selecting only updates a relay in the view model, so there is no subscription to keep.
    val onSelect = viewModel::setSelectedAudio
    val onPlay = { loop: Boolean ->
      disposables += viewModel
        .playSelectedAudioFile(loop)
        .execute()
    }
    val onStop = {
      disposables += viewModel
        .stop()
        .execute()
    }
    SavedAudioOverlay(
      savedAudio = recordedAudioFiles,
      selectedAudioFile = selectedAudio.value,
      isPlayingOnce = isPlayingOnce,
      isPlayingLoop = isPlayingLoop,
      currentVolume = volume,
      setVolume = onVolumeChange,
      onSelected = onSelect,
      play = onPlay,
      stop = onStop,
    )
  }
}
