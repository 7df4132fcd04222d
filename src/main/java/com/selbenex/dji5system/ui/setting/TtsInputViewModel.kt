/*
 * Gives the megaphone screen its text-to-speech behaviour. It exposes stored TTS entries, keeps
 * the user's choice in a relay that starts empty, and sends the chosen entry's text to the
 * megaphone.
 */
package com.selbenex.dji5system.ui.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.v5.manager.aircraft.megaphone.WorkMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class TtsInputViewModel : AbstractMegaphoneViewModel() {
    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so a recreated view sees
     * the current selection.
     */
    val selectedAudio = BehaviorRelay.createDefault<Optional<SpeakerAudio>>(Optional(null))

    override fun setWorkMode(): Completable = megaphoneManager.setWorkMode(WorkMode.TTS)

    val ttsAudioFiles: Observable<List<SpeakerAudio>> get() = audioManager.allAudioTts

    /**
     * playSelectedTts reads this value. With no selection or no text, it returns a Completable
     * that fails with IllegalArgumentException instead of sending.
     */
    fun setSelectedAudio(speakerAudio: SpeakerAudio) = selectedAudio.accept(Optional(speakerAudio))

    /**
     * Play the selected tts
     *
     * @param loop shall this be played in play once or loop mode
     */
    fun playSelectedTts(loop: Boolean) =
        selectedAudio.value?.value?.text?.let { megaphoneManager.sendText(it, loop) } ?: Completable.error(
            IllegalArgumentException("Unable to play audio file")
        )
}
