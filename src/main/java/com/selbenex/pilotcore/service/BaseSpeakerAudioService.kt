/*
 * Exposes the stored speaker audio list and its add, update and delete operations by delegating to
 * the database's audio DAO. Each returned stream is given subscribeOn with the shared IO
 * scheduler, so the DAO work is subscribed to off the caller's thread. Callers still choose where
 * results are observed.
 */
package com.selbenex.pilotcore.service

import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.service.audio.SpeakerAudioService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class BaseSpeakerAudioService(private val pilotDatabase: PilotDatabase) : SpeakerAudioService {

    /**
     * Assigned once at construction, so every reader gets this same stream instance.
     */
    override val audios: Observable<List<SpeakerAudio>> =
            pilotDatabase.audioDao.getAudios().subscribeOn(Threads.ioScheduler)

    override fun addAudio(speakerAudio: SpeakerAudio): Completable =
            pilotDatabase.audioDao.addAudio(speakerAudio)
                    .subscribeOn(Threads.ioScheduler)

    override fun updateAudio(speakerAudio: SpeakerAudio): Completable =
            pilotDatabase.audioDao.setAudio(speakerAudio)
                    .subscribeOn(Threads.ioScheduler)

    override fun deleteAudio(speakerAudio: SpeakerAudio): Completable =
            pilotDatabase.audioDao.removeAudio(speakerAudio)
                    .subscribeOn(Threads.ioScheduler)
}
