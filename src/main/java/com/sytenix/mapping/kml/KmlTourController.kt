package com.sytenix.mapping.kml

import com.sytenix.ArcGISEnvironment
import com.sytenix.internal.jni.CoreCreateAudioPlayerCallbackCallbackListener
import com.sytenix.internal.jni.CoreCurrentPositionChangedCallbackCallbackListener
import com.sytenix.internal.jni.CoreKMLTourController
import com.sytenix.internal.jni.CoreTotalDurationChangedCallbackCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A class that provides a simple interface to control the playback of a KML [tour].
 *
 * Use [play], [pause], and [reset] to control playback.
 */
public class KmlTourController internal constructor(
    internal val coreKmlTourController: CoreKMLTourController
) {

    private var _tour: KmlTour? = null

    /**
     * The tour that the controller will play.
     */
    public var tour: KmlTour?
        get() = _tour
        set(newTour) {
            // The status listener is replaced first, so the previous tour's collector is cancelled
            // before the core controller switches to the new tour.
            setTourStatusListener(newTour)
            coreKmlTourController.tour = newTour?.coreKmlTour
            // Stores the wrapper that was passed in, so the getter returns the caller's own
            // object. The status collector also reads the tour through this getter.
            _tour = newTour
        }

    /**
     * Holds only the collector for the current tour. Each assignment to tour cancels it, and
     * assigning null leaves it null.
     */
    internal var job: Job? = null
    /**
     * Holds the players created by the core callback. They all start when the tour reaches PLAYING
     * and are dropped on COMPLETED or INITIALIZED.
     */
    private val audioPlayers = mutableListOf<KmlAudioPlayer>()

    /**
     * Seeded from the core's value so the flow has a value before the first change callback
     * arrives.
     */
    private val _currentPosition = MutableStateFlow(coreKmlTourController.currentPosition)

    /**
     * The current position of the tour.
     */
    public val currentPosition: StateFlow<Double> = _currentPosition.asStateFlow()

    /**
     * The listeners are kept in fields so they live as long as the controller that registered
     * them.
     */
    private val currentPositionChangedCallbackListener =
        CoreCurrentPositionChangedCallbackCallbackListener {
            _currentPosition.value = it
        }

    private val _totalDuration = MutableStateFlow(coreKmlTourController.totalDuration)

    /**
     * The total duration of the tour.
     */
    public val totalDuration: StateFlow<Double> = _totalDuration.asStateFlow()

    private val totalDurationChangedCallbackListener =
        CoreTotalDurationChangedCallbackCallbackListener {
            _totalDuration.value = it
        }

    /**
     * The core asks for one player per audio path. Wrapping and registering it keeps a Kotlin
     * reference, so the status collector can start it.
     */
    private val createAudioPlayerCallbackListener =
        CoreCreateAudioPlayerCallbackCallbackListener { audioPath ->
            registerAudioPlayer(KmlAudioPlayer(audioPath!!))
        }

    /**
     * Registered in init so both the public constructor and Factory wrapping get the callbacks.
     */
    init {
        with(coreKmlTourController) {
            setCurrentPositionChangedCallback(currentPositionChangedCallbackListener)
            setTotalDurationChangedCallback(totalDurationChangedCallbackListener)
            setCreateAudioPlayerCallback(createAudioPlayerCallbackListener)
        }
    }

    /**
     * Creates a new tour controller.
     */
    public constructor() : this(CoreKMLTourController())

    /**
     * Requests playback of the tour to pause.
     */
    public fun pause() {
        coreKmlTourController.pause()
    }

    /**
     * Requests playback of the tour to start.
     */
    public fun play() {
        coreKmlTourController.play()
    }

    /**
     * Requests playback of the tour to reset.
     */
    public fun reset() {
        coreKmlTourController.reset()
    }

    /**
     * Registers a [KmlAudioPlayer] to play sounds while playing a tour.
     */
    internal fun registerAudioPlayer(currentAudioPlayer: KmlAudioPlayer) {
        // Added to the list before the core sees it, so a later PLAYING status also starts this
        // player.
        audioPlayers.add(currentAudioPlayer)
        coreKmlTourController.registerAudioPlayer(currentAudioPlayer.coreKmlAudioPlayer)
    }

    /**
     * Sets up a listener that observes the status of the new tour.
     */
    private fun setTourStatusListener(newTour: KmlTour?) {
        // cancel the current listener if present
        job?.cancel()
        if (newTour != null) {
            // create a new job to listen to changes
            job = ArcGISEnvironment.scope.launch {
                // Runs in ArcGISEnvironment.scope until the next tour assignment cancels it.
                newTour.status.collect {
                    // Any status other than PLAYING, COMPLETED or INITIALIZED leaves the player
                    // list unchanged.
                    if (it == KmlTourStatus.PLAYING) {
                        audioPlayers.forEach { audioPlayer ->
                            audioPlayer.play()
                        }
                    } else if (tour == null || it == KmlTourStatus.COMPLETED ||
                        it == KmlTourStatus.INITIALIZED
                    ) {
                        // Cleared players are not started again. Only players registered later
                        // through the callback play on the next PLAYING.
                        audioPlayers.clear()
                    }
                }
            }
        } else {
            job = null
        }
    }

    /**
     * Wraps an existing core controller through the internal constructor, so init still registers
     * the callbacks.
     */
    public object Factory : WrappingFactory<CoreKMLTourController, KmlTourController>(::KmlTourController)
}
