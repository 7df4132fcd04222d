package com.sytenix.mapping.kml

import android.media.MediaPlayer
import android.net.Uri
import android.webkit.URLUtil
import com.sytenix.ArcGISEnvironment
import com.sytenix.checkApplicationContext
import com.sytenix.internal.jni.CoreCurrentPositionCallbackCallbackListener
import com.sytenix.internal.jni.CoreDestroyCallbackCallbackListener
import com.sytenix.internal.jni.CoreKMLAudioPlayer
import com.sytenix.internal.jni.CorePauseCallbackCallbackListener
import com.sytenix.internal.jni.CorePlayCallbackCallbackListener
import com.sytenix.internal.jni.CoreTotalDurationCallbackCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper class for playing KML audio cues.
 */
internal class KmlAudioPlayer(internal val coreKmlAudioPlayer: CoreKMLAudioPlayer) {

    /**
     * The player is built from the source string alone and registers its callbacks in the primary
     * constructor's init.
     */
    internal constructor(
        source: String
    ) : this(CoreKMLAudioPlayer(source))

    private var mediaPlayer: MediaPlayer? = null

    /**
     * A set of callback functions to be invoked inside the Core API.
     */
    private val pendingPlay = AtomicBoolean(false)
    private val playCallbackListener = CorePlayCallbackCallbackListener {
        play()
    }
    private val pauseCallbackListener = CorePauseCallbackCallbackListener {
        pause()
    }
    private val destroyCallbackListener = CoreDestroyCallbackCallbackListener {
        destroy()
    }
    private val currentPositionCallbackListener =
        CoreCurrentPositionCallbackCallbackListener {
            // MediaPlayer reports milliseconds and Core gets seconds, so 2500 ms becomes 2.5. It
            // falls back to 0.0 once destroy() has cleared the player.
            currentPosition = mediaPlayer?.currentPosition?.div(1000.0) ?: 0.0
        }
    private val totalDurationCallbackListener =
        CoreTotalDurationCallbackCallbackListener {
            // This converts milliseconds to seconds in the same way, so 90000 ms becomes 90.0.
            totalDuration = mediaPlayer?.duration?.div(1000.0) ?: 0.0
        }

    /**
     * The source of the KML audio cue.
     */
    internal val source: String
        get() = coreKmlAudioPlayer.source

    /**
     * The current position of the KML audio player.
     */
    internal var currentPosition: Double
        get() = coreKmlAudioPlayer.currentPosition
        set(value) {
            coreKmlAudioPlayer.currentPosition = value
        }

    /**
     * The total duration of the KML audio cue. */
    internal var totalDuration: Double
        get() = coreKmlAudioPlayer.totalDuration
        set(value) {
            coreKmlAudioPlayer.totalDuration = value
        }

    /**
     * Every callback is registered before the MediaPlayer exists, so each callback reaches the
     * player only through a null-safe call.
     */
    init {
        coreKmlAudioPlayer.setPlayCallback(playCallbackListener)
        coreKmlAudioPlayer.setPauseCallback(pauseCallbackListener)
        coreKmlAudioPlayer.setDestroyCallback(destroyCallbackListener)
        coreKmlAudioPlayer.setGetCurrentPositionCallback(currentPositionCallbackListener)
        coreKmlAudioPlayer.setGetTotalDurationCallback(totalDurationCallbackListener)
        mediaPlayer = MediaPlayer()
        try {
            // check if the audio source string is actually a url
            if (!(URLUtil.isHttpUrl(source) || URLUtil.isHttpsUrl((source)))) {
                mediaPlayer?.setDataSource(source)
                mediaPlayer?.prepare()
            } else {
                loadAudioCueAsync(source)
            }
        } catch (e: IOException) {
            // Only IOException is caught. It releases the player, so later Core callbacks do
            // nothing and positions read as 0.0.
            destroy()
        }
    }

    /**
     * Loads audio from a remote source asynchronously and prepares the MediaPlayer for
     * playback once the data is ready.
     */
    private fun loadAudioCueAsync(audioSourceUri: String) {
        // setDataSource(Context, Uri) below needs the application context and asserts it with !!.
        checkApplicationContext(ArcGISEnvironment)

        // keep track of when we started material loading
        val startMaterialLoadingTime = System.currentTimeMillis().toDouble()

        // we will request that it play once ready
        pendingPlay.set(true)

        mediaPlayer?.let { player ->
            player.setDataSource(ArcGISEnvironment.applicationContext!!, Uri.parse(audioSourceUri))
            // When preparation finishes, playback starts whether or not Core asked for it.
            player.setOnPreparedListener { mp ->
                // the amount of time since we started loading the material
                val intervalTime = System.currentTimeMillis() - startMaterialLoadingTime

                // offset the current position to the elapsed time since the material
                // started loading
                mp?.seekTo(intervalTime.toInt())

                // clear the pending play flag
                pendingPlay.set(false)

                // The flag is cleared first because play() returns early while pendingPlay is set.
                play()
            }
            player.prepareAsync()
        }
    }

    /**
     * Start playback of the audio cue. If the player is loading audio, playback will start after
     * data is ready.
     */
    internal fun play() {
        // This ignores Core play requests that arrive while remote audio is still loading.
        if (pendingPlay.get()) {
            // ignore play if pending play has been set
            return
        } else {
            if (mediaPlayer?.isPlaying == true) {
                // if the player is already playing, then return
                return
            }
            mediaPlayer?.start()
        }
    }

    /**
     * Pause playback of the audio cue.
     */
    private fun pause() {
        mediaPlayer?.pause()
    }

    /**
     * Release all associated resources. After this call, the player will no longer function.
     */
    private fun destroy() {
        // Release first, then drop the reference, so no callback touches a released player.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Provides a function for invoking the [KmlAudioPlayer] constructor.
     */
    internal object Factory : WrappingFactory<CoreKMLAudioPlayer, KmlAudioPlayer>(
        { coreKmlAudioPlayer: CoreKMLAudioPlayer -> KmlAudioPlayer(coreKmlAudioPlayer) }
    )
}
