/*
 * Records microphone audio through the AudioRecordHandler singleton and encodes it with Opus,
 * emitting each encoded chunk as a bytes-and-size pair. init must run before start so that the
 * encoder takes the recorder's audio config. start links recorder data into the encoder and the
 * encoder output to the subscriber, on the single scheduler. stop and destroy release different
 * parts.
 */
package com.selbenex.dji5system.model.speaker

import com.selbenex.pilotkit.common.Destroyable
import dji.v5.common.recorder.AudioRecordHandler
import dji.v5.common.recorder.OpusEncoder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers

class Dji5AudioEncoder : Destroyable {

    private val disposables = CompositeDisposable()
    private val audioInput = AudioRecordHandler.getInstance()
    private val audioEncoder = OpusEncoder()

    fun init() {
        audioInput.init()
        val audioConfig = audioInput.audioConfig
        audioEncoder.config(audioConfig)
    }

    fun start(): Observable<Pair<ByteArray, Int>> =
        Observable.create<Pair<ByteArray, Int>> { emitter ->
            val out = emitter.serialize()
            audioEncoder.setEncodedDataCallback { bytes, size -> out.onNext(bytes to size) }
            val disposable = audioInputObservable(audioInput).subscribe(
                { audioEncoder.putData(it) },
                { out.tryOnError(it) },
            )
            disposables += disposable
            // Disposal stops the recorder but leaves it unreleased; stop() still releases it.
            emitter.setCancellable {
                disposables.remove(disposable)
                audioInput.stop()
            }
            audioEncoder.start()
            audioInput.start()
        }.subscribeOn(Schedulers.single())

    fun stop() {
        audioInput.stop()
        audioInput.release()
    }

    override fun destroy() {
        disposables.clear()
        audioEncoder.release()
    }

    private fun audioInputObservable(audioInput: AudioRecordHandler) =
        Observable.create<ByteArray> { emitter ->
            audioInput.setDataCallBack { bytes, _ -> emitter.onNext(bytes) }
        }
}
