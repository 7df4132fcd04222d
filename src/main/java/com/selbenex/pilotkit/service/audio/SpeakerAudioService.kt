/*
 * Manages stored speaker audio entries: add, delete and update each return a Completable, while
 * audios streams the current list.
 */
package com.selbenex.pilotkit.service.audio

import com.selbenex.pilotkit.model.storage.SpeakerAudio
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface SpeakerAudioService {
	val audios: Observable<List<SpeakerAudio>>
	fun addAudio(speakerAudio: SpeakerAudio): Completable
	fun deleteAudio(speakerAudio: SpeakerAudio): Completable
	fun updateAudio(speakerAudio: SpeakerAudio): Completable
}
