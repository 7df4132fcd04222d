/*
 * Wraps a singleton megaphone SDK whose calls report through callbacks into RxJava Completables,
 * Singles and relays, and tracks the chosen megaphone's play state through payload key listeners.
 * Playback runs as a fixed chain: set the work mode, upload the text or file, set the play mode,
 * then start playback, with one stop-and-retry if the start fails. Live broadcast starts real-time
 * transmission, pumps encoder output to the megaphone, and ends when the isBroadcasting flag turns
 * false. Most command wrappers subscribe on the IO scheduler and fail with a TimeoutException
 * after 10 seconds. Subscriptions made in init and during broadcasts all go into one
 * CompositeDisposable that destroy clears.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.manager.type.Dji5MegaphoneManager
import com.selbenex.dji5system.model.speaker.Dji5AudioEncoder
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.key.PayloadKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.payload.MegaphonePlayMode
import dji.sdk.keyvalue.value.payload.MegaphonePlayStateMsg
import dji.sdk.keyvalue.value.payload.MegaphoneSystemState
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.et.create
import dji.v5.et.listen
import dji.v5.manager.KeyManager
import dji.v5.manager.aircraft.megaphone.FileInfo
import dji.v5.manager.aircraft.megaphone.MegaphoneIndex
import dji.v5.manager.aircraft.megaphone.MegaphoneManager
import dji.v5.manager.aircraft.megaphone.PlayMode
import dji.v5.manager.aircraft.megaphone.UploadType
import dji.v5.manager.aircraft.megaphone.WorkMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Controls an attached megaphone: text-to-speech, audio file playback and live broadcast.
 */
class BaseDji5MegaphoneManager(private val megaphoneIndices: List<MegaphoneIndex> = listOf(MegaphoneIndex.UPSIDE)) : Dji5Component, Dji5MegaphoneManager {
    /**
     * Holds the state listeners from init, the replay connections of playState and isPlaying, the
     * volume request and each broadcast's feeding and stop-watching subscriptions; clearing it
     * cancels all of them.
     */
    val disposables = CompositeDisposable()
    
    /**
     * Empty until the first state message arrives, so megaphoneIndex falls back to the first
     * configured index until then; megaphoneIndices must not be empty, because first() throws on
     * an empty list.
     */
    private val activeMegaphone = BehaviorRelay.create<Pair<MegaphoneIndex, MegaphonePlayStateMsg>>()
    override val playState: Observable<MegaphonePlayMode>
    override val isPlaying: Observable<Boolean>
    
    override val volume: BehaviorRelay<Int>
    private val isBroadcasting: BehaviorRelay<Boolean>
    internal val uploadingProgress: BehaviorRelay<Int>
    
    override val megaphoneIndex: MegaphoneIndex
        get() = activeMegaphone.value?.first ?: megaphoneIndices.first()

    /**
     * Follows the play state of the first megaphone that reports one.
     */
    init {
        // One listener per configured index, each tagging its messages with that index, so the
        // merge below can tell which megaphone answered first.
        val megaphoneStateObservable = megaphoneIndices.map { index ->
            addMegaphoneStateListener(index).map { state -> index to state }
        }
        // take(1) picks whichever megaphone reports first and then disposes every initial
        // listener, which cancels them through setCancellable; switchMap opens a fresh listener on
        // the winner alone. For example, with two indices where the second answers first, both
        // listeners are cancelled and only the second is followed from then on.
        val disposable = Observable.merge(megaphoneStateObservable)
            .take(1)
            .switchMap {
                val megaphoneIndex = it.first
                addMegaphoneStateListener(megaphoneIndex).map { playState -> megaphoneIndex to playState }
            }
            .subscribe(
                { activeMegaphone.accept(it.first to it.second) },
                { this.log.e("Megaphone state listener error", it) }
            )
        // Adding the subscription here means destroy stops state tracking.
        disposables += disposable
        
        /**
         * [replay] caches the latest value; the connection is made on the first subscriber
         * and its disposable is added to [disposables]
         */
        playState = activeMegaphone.map { it.second.playMode }
            .startWithItem(MegaphonePlayMode.UNKNOWN)
            .replay(1)
            .autoConnect(1, disposables::add)
        // True only while the system state is PLAYING; any other state, including paused or idle
        // ones, maps to false, and subscribers see false before the first message.
        isPlaying = activeMegaphone.map { it.second.state == MegaphoneSystemState.PLAYING }
            .startWithItem(false)
            .replay(1)
            .autoConnect(1, disposables::add)

        val volumeRelay = BehaviorRelay.create<Int>()
        // retry(2) resubscribes up to twice more, three attempts in all; after that the error is
        // only logged and the volume relay stays without a value until setVolume succeeds.
        val disposable1 = requestVolume()
            .backoff(COMMAND_BACKOFF)
            .retry(2)
            .subscribe({ volumeRelay.accept(it) }, {
                this.log.e("Failed to get volume: $it")
            })
        disposables += disposable1
        volume = volumeRelay

        // Starts false so the first startLiveBroadcast proceeds.
        isBroadcasting = BehaviorRelay.createDefault(false)

        // The default of 0 keeps the relay non-null, which the upload success check relies on when
        // it reads the value with !!.
        uploadingProgress = BehaviorRelay.createDefault(0)
    }

    /**
     * clear rather than dispose keeps the container usable, so subscriptions added after destroy
     * are still tracked.
     */
    override fun destroy() {
        disposables.clear()
        megaphoneIndices.forEach { removeMegaphoneStateListener(it) }
    }
    
    /**
     * The text is sent as UTF-8 bytes as TTS data; andThen runs each step only after the previous
     * one completes, and the first error ends the chain with nothing played.
     */
    override fun sendText(text: String, loop: Boolean): Completable {
        val fileInfo = FileInfo(UploadType.TTS_DATA, null, text.toByteArray())
        val playMode = if (loop) PlayMode.LOOP else PlayMode.SINGLE
        return setWorkMode(WorkMode.TTS)
            .andThen(pushFileToMegaphoneAndPlay(fileInfo, playMode))
    }
    
    /**
     * Same chain as sendText, but in voice mode with the file itself as the payload.
     */
    override fun playFile(file: File, loop: Boolean): Completable {
        val fileInfo = FileInfo(UploadType.VOICE_FILE, file, null)
        val playMode = if (loop) PlayMode.LOOP else PlayMode.SINGLE
        return setWorkMode(WorkMode.VOICE)
            .andThen(pushFileToMegaphoneAndPlay(fileInfo, playMode))
    }
    
    /**
     * Upload comes before setting the play mode and starting, so playback starts only after the
     * upload has been accepted.
     */
    private fun pushFileToMegaphoneAndPlay(fileInfo: FileInfo, playMode: PlayMode = PlayMode.SINGLE): Completable {
        return pushFileToMegaphone(fileInfo).andThen(setPlayMode(playMode)).andThen(startPlay())
    }
    
    /**
     * The emitter doubles as the listen holder, so cancelListen removes only this subscription's
     * listener; the stream never completes by itself and ends only when disposed.
     */
    private fun addMegaphoneStateListener(megaphoneIndex: MegaphoneIndex): Observable<MegaphonePlayStateMsg> {
        return Observable.create { emitter ->
            val key = PayloadKey.KeyMegaphonePlayState.create(ComponentIndexType.find(megaphoneIndex.value()))
            emitter.setCancellable { KeyManager.getInstance().cancelListen(key, emitter) } // actively cancellable
            
            key.listen(emitter) {
                //the key listener might be called with null
                if (it != null) emitter.onNext(it)
            }
        }
    }
    
    private fun removeMegaphoneStateListener(megaphoneIndex: MegaphoneIndex) {
        val key = PayloadKey.KeyMegaphonePlayState.create(ComponentIndexType.find(megaphoneIndex.value()))
        key.canListen()
    }
    
    /**
     * The first attempt is delayed by PLAYBACK_DELAY_MS. If it fails or times out, playback is
     * stopped, 100 ms pass and startPlay is called exactly once more; that second attempt's error
     * goes to the subscriber. Worst case: 100 ms, 10 s timeout, the stop call, 100 ms, then
     * another 10 s.
     */
    private fun startPlay(): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance()
                .startPlay(object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                    
                    override fun onFailure(error: IDJIError) {
                        emitter.onError(Dji5Exception("startPlay", error))
                    }
                })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("startPlay")))
            .delaySubscription(PLAYBACK_DELAY_MS, TimeUnit.MILLISECONDS)
        
            .onErrorResumeNext {
                log.d("Failed to play, stopping and retrying: $it")
                // onErrorComplete lets the retry run even when stopping fails; delay holds back
                // the stop's completion by 100 ms before the retry subscribes.
                val stopThenDelay = stopPlayback().onErrorComplete().delay(PLAYBACK_DELAY_MS, TimeUnit.MILLISECONDS)
                val retry = Completable.create { emitter ->
                    MegaphoneManager.getInstance().startPlay(object : CommonCallbacks.CompletionCallback {
                        override fun onSuccess() = emitter.onComplete()
                        
                        override fun onFailure(error: IDJIError) {
                            emitter.onError(Dji5Exception("startPlay", error))
                        }
                    })
                }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("startPlay")))
                stopThenDelay.andThen(retry)
            }
    }
    
    /**
     * Completes right away on SDK success if progress has reached 70%. Below that, the success is
     * only noted, and each later positive progress update restarts a 2-second timer that completes
     * the upload once updates stop. For example, success at 40%, then updates at 55 and 62, then
     * 2000 ms of silence completes it. With no further update it ends only at the 60-second
     * timeout. Progress is reset to 0 whenever the upload ends.
     */
    private fun pushFileToMegaphone(fileInfo: FileInfo): Completable {
        return Completable.create { emitter ->
            val successReceived = AtomicBoolean(false) // Track if SDK reports success
            // Not in disposables; the cancellable, onSuccess and onFailure dispose it themselves.
            var stallTimer: Disposable? = null // Timer to detect progress stall
            // Marks an upload that ended through success, stall or failure, so the cancellable
            // does not cancel an upload that already ended.
            val finished = AtomicBoolean(false)
            // On timeout or disposal before the upload ends, the upload is cancelled as well.
            emitter.setCancellable {
                stallTimer?.dispose()
                // getAndSet makes the reset and SDK cancel run at most once, and never after an
                // ending callback has already set the flag.
                if (!finished.getAndSet(true)) {
                    uploadingProgress.accept(0)
                    MegaphoneManager.getInstance().cancelPushingFileToMegaphone(null)
                }
            }
        
            MegaphoneManager.getInstance().startPushingFileToMegaphone(fileInfo, object : CommonCallbacks.CompletionCallbackWithProgress<Int> {
                override fun onProgressUpdate(progress: Int) {
                    // Drops callbacks that arrive after timeout or disposal, so they cannot change
                    // the shared progress value.
                    if (emitter.isDisposed) return
                    log.d("upload Progress：$progress")
                    uploadingProgress.accept(progress)
                
                    // After the SDK reported success, complete once progress stops updating
                    if (successReceived.get() && progress > 0 && !emitter.isDisposed) {
                        stallTimer?.dispose()
                        // Replacing the timer on each update means completion is measured from the
                        // last update, not from the success callback.
                        stallTimer = Completable.timer(UPLOAD_STALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .subscribe {
                                if (!emitter.isDisposed) {
                                    log.d("upload complete (progress stalled at ${uploadingProgress.value})")
                                    finished.set(true)
                                    uploadingProgress.accept(0)
                                    emitter.onComplete()
                                }
                            }
                    }
                }
            
                override fun onSuccess() {
                    successReceived.set(true)
                
                    // Accept SDK success if progress is sufficient (>= 70%)
                    if (uploadingProgress.value!! >= UPLOAD_SUCCESS_THRESHOLD) {
                        stallTimer?.dispose()
                        finished.set(true)
                        uploadingProgress.accept(0)
                        log.d("actual upload success!")
                        emitter.onComplete()
                    }
                }
            
                // tryOnError avoids delivering an error to an already disposed emitter; the SDK
                // upload is cancelled directly because finished is set first and the cancellable
                // would skip it.
                override fun onFailure(error: IDJIError) {
                    finished.set(true)
                    stallTimer?.dispose()
                    uploadingProgress.accept(0)
                    MegaphoneManager.getInstance().cancelPushingFileToMegaphone(null)
                    emitter.tryOnError(Dji5Exception("pushFile", error))
                }
            })
        }.timeout(UPLOAD_TIMEOUT_S, TimeUnit.SECONDS)
    }
    
    /**
     * A second call while broadcasting returns an already completed Completable and starts
     * nothing.
     */
    override fun startLiveBroadcast(): Completable {
        if (isBroadcasting.value == true) {
            log.w("Cannot start transmission. Already started.")
            return Completable.complete()
        }
        // The flag turns true when this is called, not on subscription. stopLiveBroadcast or a
        // failed start sets it back to false.
        isBroadcasting.accept(true)
        // Resetting the flag on error lets a later call try again.
        return initTransmission().doOnError { isBroadcasting.accept(false) }
    }
    
    /**
     * Only flips the flag; the watcher set up in initTransmission stops the encoder and sends EOF
     * asynchronously, so the returned Completable completes before that work ends.
     */
    override fun stopLiveBroadcast(): Completable {
        isBroadcasting.accept(false)
        return Completable.complete()
    }
    
    /**
     * Starts the real-time transmission, then feeds encoded audio to the megaphone
     * until [isBroadcasting] turns false.
     */
    private fun initTransmission(): Completable {
        // Everything in doOnComplete runs only after the SDK confirms the transmission started,
        // and each broadcast gets its own encoder.
        return startTransmission().doOnComplete {
            log.d("starting transmission")
        
            // concatMapCompletable sends encoded packets one at a time, in order; a failed or
            // timed-out send ends the feeding with a logged error, while the stop watcher stays
            // active.
            val encoder = Dji5AudioEncoder().also { it.init() }
        
            // send the data from the encoder to the megaphone indefinitely
            disposables += encoder.start().concatMapCompletable { (data, size) ->
                sendTransmissionData(data, size)
            }.subscribe({}, { log.e("Transmission data error", it) })
        
            //wait until stopLiveBroadcast() is called
            disposables += isBroadcasting.filter { !it }.take(1).switchMapCompletable {
                // take(1) makes endTransmission run once per started broadcast, on the first time
                // the flag reads false.
                log.d("stopping transmission")
                endTransmission(encoder)
            }.subscribe({}, { log.e("Transmission end error", it) })
        }.doOnError {
            // The error still propagates, so startLiveBroadcast's doOnError resets the flag.
            log.e("failed start transmission")
        }
    }
    
    /**
     * Sends the encoded audio data to the megaphone.
     * [size] is the size of the data we wish to send.
     */
    internal fun sendTransmissionData(data: ByteArray, size: Int): Completable {
        // Sends one packet; the SDK receives both the array and size, so only the first size bytes
        // are meant to count.
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().sendRealTimeDataToMegaphone(data, size, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
    
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("sendTransmissionData", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("sendTransmissionData")))
            .doOnError { log.e("failed send transmission data") }
    }
    
    /**
     * Stops the encoder we created in [initTransmission] and notifies the megaphone with an EOF packet that our transmission has finished.
     */
    internal fun endTransmission(encoder: Dji5AudioEncoder): Completable {
        // defer makes encoder.stop run when subscribed on the single scheduler, not when called;
        // doFinally frees the encoder whether EOF succeeds, fails, times out or is disposed.
        return Completable.defer {
            //stop stream
            encoder.stop()
        
            //tell the megaphone that we have finished
            Completable.create { emitter ->
                MegaphoneManager.getInstance().appendEOFToRealTimeData(object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                
                    override fun onFailure(error: IDJIError) {
                        emitter.onError(Dji5Exception("sendTransmissionEnd", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("sendTransmissionEnd"))).doFinally {
                encoder.destroy() //free resources
            }
        }.subscribeOn(Schedulers.single())
    }
    
    /**
     * The volume relay is updated only after the SDK confirms, so it holds confirmed values. This
     * wrapper has no subscribeOn or timeout, so the call runs on the subscribing thread and waits
     * for the callback.
     */
    override fun setVolume(newVolume: Int): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().setVolume(newVolume, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    volume.accept(newVolume)
                    emitter.onComplete()
                }
            
                override fun onFailure(error: IDJIError) {
                    log.e("failed to set volume: $newVolume")
                    emitter.onError(Dji5Exception("setVolume", error))
                }
            })
        }
    }
    
    /**
     * Also used by startPlay's retry path before the second attempt.
     */
    override fun stopPlayback(): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().stopPlay(object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
            
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("stopPlay", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("stopPlay")))
    }
    
    /**
     * Called after the upload and before startPlay, with LOOP or SINGLE chosen from the caller's
     * loop flag.
     */
    private fun setPlayMode(playMode: PlayMode): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().setPlayMode(playMode, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
            
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setPlayMode", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setPlayMode")))
    }
    
    /**
     * Only sends the index to the SDK; the megaphoneIndex property still follows the megaphone
     * chosen by the state listeners.
     */
    override fun setMegaphoneIndex(megaphoneIndex: MegaphoneIndex): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().setMegaphoneIndex(megaphoneIndex, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
            
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setMegaphoneIndex", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setMegaphoneIndex")))
    }
    
    /**
     * First step of both sendText and playFile; a failure here skips the upload.
     */
    override fun setWorkMode(workMode: WorkMode): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().setWorkMode(workMode, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
            
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setWorkMode", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setWorkMode")))
    }
    
    /**
     * Its completion triggers the encoder setup in initTransmission.
     */
    private fun startTransmission(): Completable {
        return Completable.create { emitter ->
            MegaphoneManager.getInstance().startRealTimeTransmission(object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
                
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("startTransmission", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("startTransmission")))
    }
    
    /**
     * Get the volume level of the megaphone.
     */
    private fun requestVolume(): Single<Int> {
        // A null volume becomes an error, so the retry in init counts it as a failed attempt.
        return Single.create<Int> { emitter ->
            MegaphoneManager.getInstance().getVolume(object : CommonCallbacks.CompletionCallbackWithParam<Int> {
                override fun onSuccess(param: Int?) {
                    if (param == null) {
                        emitter.onError(NullPointerException("getVolume"))
                        return
                    }
                    emitter.onSuccess(param)
                }
                
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("getVolume", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVolume")))
    }
}

private const val COMMAND_BACKOFF = 500L  // backoff for failed commands to megaphone
/**
 * Measured from the latest progress update after the success callback, not from the callback
 * itself.
 */
private const val UPLOAD_STALL_TIMEOUT_MS = 2000L  // timeout for detecting progress stall after success callback
private const val UPLOAD_SUCCESS_THRESHOLD = 70  // minimum progress % to accept SDK success callback
/**
 * Covers the whole upload, including any stall wait.
 */
private const val UPLOAD_TIMEOUT_S = 60L  // overall timeout for file upload
private const val PLAYBACK_DELAY_MS = 100L  // delay before starting playback and before retrying it
