package com.selbenex.dji5system.manager.type

import com.selbenex.pilotkit.model.storage.SpeakerAudio
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.FileNotFoundException

/**
 * audioList holds only files loaded into the database, and allAudioTts only files made by TTS.
 */
interface Dji5AudioManager {


    /**
     * All audio files.
     */
    val allAudioFiles: Observable<List<SpeakerAudio>>

    /**
     * Audio files loaded into the database.
     */
    val audioList: Observable<List<SpeakerAudio>>

    /**
     * Files generated using TTS module.
     */
    val allAudioTts: Observable<List<SpeakerAudio>>


    /**
     * Define whether recording is running.
     */
    val isRecording: Observable<Boolean>


    /**
     * Delete an audio file.
     */
    fun deleteAudio(audio: SpeakerAudio): Completable


    /**
     * Declared for Java callers. Kotlin callers are not forced to catch FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    fun startRecord()

    /**
     * Pairs with startRecord, and isRecording tells whether a recording is running.
     */
    fun stopRecord()


    /**
     * Save TTS text to the DB.
     */
    fun saveTtsToDb(text: String): Completable

    fun updateAudio(audio: SpeakerAudio): Completable
}
