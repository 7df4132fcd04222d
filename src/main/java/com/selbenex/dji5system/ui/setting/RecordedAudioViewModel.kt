package com.selbenex.dji5system.ui.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.v5.manager.aircraft.megaphone.WorkMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * Enables audio files to be selected and managed.
 */
class RecordedAudioViewModel : AbstractMegaphoneViewModel() {
  /**
   * Starts empty, so playback fails until a file is selected.
   */
  val selectedAudio = BehaviorRelay.createDefault(Optional<SpeakerAudio>())

  override fun setWorkMode(): Completable =
    megaphoneManager.setWorkMode(WorkMode.VOICE)

  /**
   * Provides the recorded audio files.
   *
   * @return an [Observable] signalling available audio file updates
   */
  val recordedAudioFiles: Observable<List<SpeakerAudio>> get() {
    return audioManager.allAudioFiles
  }

  /**
   * Locally sets the currently selected/active [speakerAudio].
   */
  fun setSelectedAudio(speakerAudio: SpeakerAudio) {
    selectedAudio.accept(Optional(speakerAudio))
  }

  /**
   * Plays the most recently [setSelectedAudio].
   *
   * @return a [Completable] signalling the start of audio playback
   */
  fun playSelectedAudioFile(loop: Boolean): Completable {
    // No selection or no path gives an error Completable instead of throwing, so the failure
    // reaches the subscriber.
    return selectedAudio.value
      ?.value
      ?.path
      ?.let { megaphoneManager.playFile(File(it), loop) }
      ?: Completable.error(IllegalArgumentException("Unable to play audio file"))
  }
}
