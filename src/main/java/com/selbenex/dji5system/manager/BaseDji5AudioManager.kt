/*
 * Records speaker audio into .opus files under the app's files directory and stores every
 * recording, imported mp3 and text-to-speech entry as a SpeakerAudio record through the speaker
 * audio service. startRecord raises the isRecording flag, streams encoder chunks into a buffered
 * file sink, and waits for the flag to become false. stopRecord only lowers the flag, which sets
 * off flush, encoder stop, database insert and encoder destroy. Read-side lists come from the one
 * service list, filtered by type.
 */
package com.selbenex.dji5system.manager

import android.content.Context
import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5AudioManager
import com.selbenex.dji5system.model.speaker.Dji5AudioEncoder
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.storage.AudioType
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.service.audio.SpeakerAudioService
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.io.File

import okio.buffer
import okio.sink

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * @property disposables [CompositeDisposable]
 * @property isRecording [BehaviorRelay] of [Boolean]
 * @property audioService [SpeakerAudioService]
 *
 */
internal class BaseDji5AudioManager : Dji5Component, Dji5AudioManager {

    /**
     * Being a BehaviorRelay, it replays its current value, so startRecord must set true before
     * subscribing its stop watcher or the replayed false would end recording at once.
     */
    override val isRecording: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val disposables = CompositeDisposable()
    /**
     * Takes the service from the current scope when one is present, otherwise from the root scope.
     */
    private val audioService: SpeakerAudioService =
        scopeHolder.scope.get()?.get<SpeakerAudioService>() ?: getKoin().rootScope.get()

    override fun startRecord() {

        log.d("starting recording")

        isRecording.accept(true)

        // The file name is the local time to the second plus ".opus".
        val file = getGenericSavedPath(
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss").format(OffsetDateTime.now())
                .toString() + ".opus"
        )
        val sink = file.sink().buffer()
        val encoder = Dji5AudioEncoder()

        encoder.init()

        // Each emitted pair writes the first length bytes of data to the file.
        disposables += encoder.start().subscribe { (data, length) ->
            sink.write(data, 0, length)
        }

        // take(1) makes cleanup run only once, on the first false after the start.
        disposables += isRecording
            .filter { r -> !r }
            .take(1)
            .switchMapCompletable {
                sink.flush()
                cleanupRecord(encoder, file)
            }
            .doFinally {
                // Clearing disposes the encoder stream as well, and the sink is closed only after
                // that, so no chunk is written to a closed sink.
                disposables.clear()
                sink.close()
            }
            .subscribe({}, { error -> log.e("Recording cleanup failed", error) })
    }

    override fun stopRecord() {
        isRecording.accept(false)
    }

    private fun cleanupRecord(encoder: Dji5AudioEncoder, file: File): Completable {
        // Runs when the Completable is built, so encoding stops before the save is subscribed;
        // destroy waits until the save ends or fails.
        encoder.stop()
        return saveAudioToDb(file, AudioType.USER_RECORDED)
            .subscribeOn(Threads.ioScheduler)
            .doOnError { error ->
                log.e("Failed to save audio to db", error)
            }
            .doFinally { encoder.destroy() }
    }

    private fun saveAudioToDb(file: File, type: AudioType): Completable {
        // The id is the file's last-modified time in milliseconds, and the title is the file name
        // without its extension.
        val audio = SpeakerAudio(
            file.lastModified().toString(),
            file.name.substringBeforeLast("."),
            type,
            null,
            file.absolutePath
        )
        return audioService.addAudio(audio)
    }

    override fun saveTtsToDb(text: String): Completable {
        // The text serves as both title and payload, and there is no file path.
        val audio = SpeakerAudio(
            System.currentTimeMillis().toString(),
            text,
            AudioType.TTS,
            text,
            null
        )
        return audioService.addAudio(audio)
    }

    override val allAudioFiles: Observable<List<SpeakerAudio>> get() =
        audioList.map { list ->
            list.filter { it.type == AudioType.USER_RECORDED || it.type == AudioType.IMPORTED }
        }

   override val allAudioTts: Observable<List<SpeakerAudio>> get() =
        audioList.map { list -> list.filter { it.type == AudioType.TTS } }

    override val audioList: Observable<List<SpeakerAudio>> get() = audioService.audios

    override fun updateAudio(audio: SpeakerAudio): Completable = audioService.updateAudio(audio)

    /**
     * The file is removed only after the service deletion completes; entries with a null path,
     * such as TTS, skip this step.
     */
    override fun deleteAudio(audio: SpeakerAudio): Completable =
        audioService.deleteAudio(audio).doOnComplete {
            audio.path?.let { File(it).delete() }
        }

    private fun getGenericSavedPath(filename: String): File = File(
            (scopeHolder.scope.get()?.get<Context>() ?: getKoin().rootScope.get<Context>()).filesDir,
            "audio"
        ).let {
            // The audio subdirectory is created on first use.
            if (!it.exists()) it.mkdir()
            File(it, filename)
        }

    fun reencodeMp3File(context: Context, mp3FileUri: Uri): Completable {
        val name = DocumentFile.fromSingleUri(context, mp3FileUri)?.name
        // Keeps the last path segment of the display name and swaps its extension for ".opus".
        val file = getGenericSavedPath(name?.substringAfterLast('/')?.substringBeforeLast(".") + ".opus")
        return AudioEncoder().reencodeMp3File(context, mp3FileUri, file)
            .flatMapCompletable { opusFile -> saveAudioToDb(opusFile, AudioType.IMPORTED) }
            .subscribeOn(Threads.ioScheduler)
    }
}
