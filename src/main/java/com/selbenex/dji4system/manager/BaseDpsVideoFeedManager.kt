/*
 * Keeps a map from DJI physical video sources to DpsVideoFeed wrappers in step with the connected
 * cameras, radio and camera configuration, and publishes it through sourceToFeed. Camera connect
 * and disconnect events, DJI physical-source changes and calls to setBlockedSources all only offer
 * true to a queue. A coroutine on a dedicated thread debounces that queue and then runs
 * updateSensors. updateSensors pairs the blocked-source set with the radio's camera configuration,
 * blocks extra sources for that configuration, reads the primary and secondary feeds, and hands
 * them to updateSourceMap, which builds or reuses feeds through updatePhysicalSource and prunes
 * stale entries. destroy stops the loop and releases feeds and subscriptions.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsVideoFeedManager
import com.selbenex.dji4system.model.radio.LightBridgeRadio
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.dji4system.model.sensor.videofeed.BaseDpsVideoFeed
import com.selbenex.dji4system.model.sensor.videofeed.DpsVideoFeed
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.BaseThreadFactory
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.PhysicalSource
import dji.sdk.camera.VideoFeeder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class BaseDpsVideoFeedManager(
    private val alertService: AlertService,
    private val cameraManager: DpsCameraManager,
    private val radioManager: DpsRadioManager,
    systemDefault: SystemDefault
) :
    DpsComponent, DpsVideoFeedManager {

    /**
     * Change requests for the debounce loop: true asks for a sensor update, and the false offered
     * by destroy only wakes a blocked take so the loop can exit.
     */
    private val queue = LinkedBlockingQueue<Boolean>()

    /**
     * Starts as {UNKNOWN}, and setBlockedSources keeps UNKNOWN in every set it publishes, so a
     * feed whose source is UNKNOWN is never handed out.
     */
    override val blockedSources: BehaviorRelay<MutableSet<PhysicalSource>> =
        BehaviorRelay.createDefault(mutableSetOf(PhysicalSource.UNKNOWN))
    /**
     * Has no initial value, so subscribers get nothing until the first update or destroy publishes
     * a map.
     */
    override val sourceToFeed = BehaviorRelay.create<Map<PhysicalSource, DpsVideoFeed>>()
    /**
     * Keyed by the source the feed is filed under, which can differ from the feed's own
     * physicalSource, as in the MAIN_CAM case of updatePhysicalSource.
     */
    private val sourceMap = mutableMapOf<PhysicalSource, DpsVideoFeed>()
    /**
     * Both fields are set in updateSensors before updateSourceMap runs, because the Lightbridge
     * checks and updatePhysicalSource read them.
     */
    private var primaryPhysicalSource: PhysicalSource? = null
    private var secondaryPhysicalSource: PhysicalSource? = null

    /**
     * Feeds created later take this value, while the subscription below also pushes every new
     * format into the feeds that already exist.
     */
    private var colorFormat: ColorFormat = ColorFormat.NV12
    private var updateDisposable: Disposable? = null
    private var adjustedBlockedSources: MutableSet<PhysicalSource>? = null
    private var addedBlockedSources = emptySet<PhysicalSource>()
    /**
     * Camera connect and disconnect only queue a request, so a burst of such events collapses into
     * one update.
     */
    private val rxDisposable = CompositeDisposable(
        cameraManager.connected.subscribe { queue.offer(true) },
        cameraManager.disconnected.subscribe { queue.offer(true) },
        systemDefault.colorFormat.subscribe { format ->
            colorFormat = format
            sourceMap.values.forEach { it.colorFormat = format }
        })

    private var updateSensorsJob: Job? = null
    private var updateSensorsService: ExecutorService? = null
    // Held so that destroy removes the same listener instance that init added.
    private val physicalSourceListener = VideoFeeder.PhysicalSourceListener(this::onChange)

    init {
        VideoFeeder.getInstance().addPhysicalSourceListener(physicalSourceListener)
        // The loop blocks its thread in queue.take, so it runs on its own single-thread executor
        // rather than a shared dispatcher.
        val service = Executors.newSingleThreadExecutor(UpdateSensorsThreadFactory)
        updateSensorsService = service
        val scope = CoroutineScope(service.asCoroutineDispatcher())
        // Debounce change requests: only update once the queue has stayed empty for 250 ms
        updateSensorsJob = scope.launch {
            while (isActive) {
                try {
                    // Example: three requests arrive within a few milliseconds. The first take
                    // returns true with two items left, so nothing runs, and the second leaves one
                    // item. The third leaves the queue empty, so the loop waits 250 ms and calls
                    // updateSensors only if no new request arrived in that time.
                    if (queue.take()) {
                        if (queue.size == 0) {
                            delay(250)

                            if (queue.size == 0) {
                                updateSensors()
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    // Interrupted while waiting; the loop checks isActive again
                }
            }
        }
    }

    /**
     * Cancelling does not interrupt a blocking take, so the false offered afterwards lets take
     * return, and the loop then sees isActive is false.
     */
    override fun destroy() {
        updateSensorsJob?.cancelChildren()
        updateSensorsJob?.cancel()
        queue.offer(false)
        updateSensorsService?.shutdown()
        VideoFeeder.getInstance().removePhysicalSourceListener(physicalSourceListener)
        sourceMap.values.forEach { it.destroy() }
        // Publishing an empty map tells observers that every feed they hold has been destroyed.
        sourceToFeed.accept(emptyMap())
        rxDisposable.dispose()
    }

    /**
     * Example: setBlockedSources(FPV_CAM) publishes {FPV_CAM, UNKNOWN}, and a call with no
     * arguments publishes {UNKNOWN}. The queued request then rebuilds the feeds against the new
     * set.
     */
    override fun setBlockedSources(vararg sources: PhysicalSource) {
        val set = sources.toMutableSet()
        if (!set.contains(PhysicalSource.UNKNOWN)) {
            set.add(PhysicalSource.UNKNOWN)
        }

        blockedSources.accept(set)
        queue.offer(true)
    }

    /**
     * Runs when the feeds show a half-set-up Lightbridge link. It enables the port on every
     * connected LightBridgeRadio, logs on failure and posts an alert on completion.
     */
    private fun enableLightbridgeVideoPort() {
        val lightBridgeRadio =
            radioManager.connected.ofType(LightBridgeRadio::class.java)
        lightBridgeRadio.switchMapCompletable { it.enableLightBridgePort() }
            .execute(
                { log.e("Could not enable Lightbridge video", it) },
                { alertService.postAlert(R.string.radio_lightbridge) })
    }

    private fun isInGoodLightbridgeConfiguration(): Boolean {
        return primaryPhysicalSource == PhysicalSource.LB && secondaryPhysicalSource == PhysicalSource.EXT
    }


    /**
     * Either half of the good LB plus EXT pair with the other half UNKNOWN.
     */
    private fun isInBadLightbridgeConfiguration(): Boolean {
        return (primaryPhysicalSource == PhysicalSource.UNKNOWN && secondaryPhysicalSource == PhysicalSource.EXT)
                ||
                (primaryPhysicalSource == PhysicalSource.LB && secondaryPhysicalSource == PhysicalSource.UNKNOWN)
    }

    /**
     * Ignores its arguments, because updateSensors re-reads both feeds from VideoFeeder itself.
     */
    private fun onChange(videoFeed: VideoFeeder.VideoFeed, physicalSource: PhysicalSource?) {
        queue.offer(true)
    }

    /**
     * Reuses the existing wrapper only when index, source and underlying feed all match. Otherwise
     * it destroys the old one and builds a new one with the current colorFormat.
     */
    private fun getDpsVideoFeed(
        dpsVideoFeed: DpsVideoFeed?,
        videoFeed: VideoFeeder.VideoFeed,
        source: PhysicalSource,
        index: Int,
    ): DpsVideoFeed {
        return when {
            dpsVideoFeed == null -> BaseDpsVideoFeed(index, colorFormat, source, videoFeed)
            dpsVideoFeed.index != index || dpsVideoFeed.physicalSource != source || dpsVideoFeed.videoFeed != videoFeed -> {
                dpsVideoFeed.destroy()
                BaseDpsVideoFeed(index, colorFormat, source, videoFeed)
            }
            else -> dpsVideoFeed
        }
    }

    /**
     * Files one feed into sourceMap and returns the key it used, or an empty Optional when nothing
     * was filed. updateSourceMap uses these keys to prune sourceMap.
     */
    private fun updatePhysicalSource(
        config: CameraConfig,
        physicalSource: PhysicalSource,
        videoFeed: VideoFeeder.VideoFeed?
    ): Single<Optional<PhysicalSource>> {
        log.d("Updating sensor physical source: $physicalSource")
        // Because the entry keyed by physicalSource is removed here, the lookup at the end of this
        // method is always null, so non-MAIN_CAM sources always get a new wrapper.
        val sensor = sourceMap.remove(physicalSource)
        sensor?.destroy()

        if (videoFeed != null) {
            // LEFT_CAM, LB and EXT map to index 0, RIGHT_CAM to 1, FPV_CAM to -1, and any other
            // source to 2. MAIN_CAM returns early from its own branch.
            val index = when (physicalSource) {
                PhysicalSource.MAIN_CAM -> {
                    if (cameraManager.size > 1) {
                        // Example: with two cameras and a RightFpv configuration, the MAIN_CAM
                        // feed is filed under RIGHT_CAM with index 1, while the wrapper keeps
                        // MAIN_CAM as its source.
                        val (source, index) = if (config is CameraConfig.Many.RightFpv) {
                            PhysicalSource.RIGHT_CAM to 1
                        } else {
                            PhysicalSource.LEFT_CAM to 0
                        }
                        sourceMap[source] = getDpsVideoFeed(
                            sourceMap[source],
                            videoFeed,
                            PhysicalSource.MAIN_CAM,
                            index
                        )
                        return Single.just(Optional(source))
                    } else if (cameraManager.size == 1) {
                        // With one camera, its DpsCamera index picks the key: 0 files under
                        // LEFT_CAM, and any other value files under RIGHT_CAM with that index.
                        val source = if (cameraManager.components[0].index == 0) {
                            PhysicalSource.LEFT_CAM
                        } else {
                            PhysicalSource.RIGHT_CAM
                        }
                        sourceMap[source] = getDpsVideoFeed(
                            sourceMap[source],
                            videoFeed,
                            PhysicalSource.MAIN_CAM,
                            cameraManager.components[0].index
                        )
                        return Single.just(Optional(source))
                    } else {
                        log.w("Could not determine which index to use for this feed")
                        return Single.just(Optional(null))
                    }
                }
                PhysicalSource.LEFT_CAM -> 0
                PhysicalSource.RIGHT_CAM -> 1
                PhysicalSource.LB -> 0
                PhysicalSource.EXT -> 0
                PhysicalSource.FPV_CAM -> -1
                else -> 2
            }

            // The right camera next to an FPV feed, and any feed in a Lightbridge setup, is treated as the main camera
            val updatedSource =
                if (physicalSource == PhysicalSource.RIGHT_CAM && secondaryPhysicalSource == PhysicalSource.FPV_CAM) {
                    PhysicalSource.MAIN_CAM
                } else if (primaryPhysicalSource == PhysicalSource.LB || secondaryPhysicalSource == PhysicalSource.EXT) {
                    PhysicalSource.MAIN_CAM
                } else {
                    physicalSource
                }

            // Example: RIGHT_CAM as the primary source with FPV_CAM as the secondary is filed
            // under RIGHT_CAM with index 1 and labelled MAIN_CAM.
            sourceMap[physicalSource] =
                getDpsVideoFeed(sourceMap[physicalSource], videoFeed, updatedSource, index)

            return Single.just(Optional(physicalSource))
        } else {
            return Single.just(Optional(null))
        }
    }

    /**
     * Each call subscribes again to the radio's connected stream and pairs each emitted camera
     * configuration with a blocked-source set through zip.
     */
    private fun updateSensors() {
        val cameraConfigSubscription =
            radioManager
                .connected
                .flatMapSingle { it.fixCameraConfigIfNeeded() }

        Observables
            .zip(blockedSources, cameraConfigSubscription)
            .execute { (blockedSources, config) ->
                val value = config.value
                if (value != null) {
                    // The overloads add sources to the same set instance that came from the relay,
                    // so the extra blocks apply to the feed checks below and are then published. A
                    // Single configuration adds nothing.
                    if (blockedSources === adjustedBlockedSources) {
                        blockedSources.removeAll(addedBlockedSources)
                    }
                    val requestedSources = blockedSources.toSet()
                    when (value) {
                        is CameraConfig.Many.RightFpv -> setBlockedSources(
                            blockedSources,
                            value
                        )
                        is CameraConfig.Many.LeftFpv -> setBlockedSources(
                            blockedSources,
                            value
                        )
                        is CameraConfig.Dual -> setBlockedSources(blockedSources, value)
                        is CameraConfig.Single -> {
                        }
                        is CameraConfig.Many.LeftRight -> setBlockedSources(
                            blockedSources,
                            value
                        )
                    }
                    addedBlockedSources = blockedSources - requestedSources
                    adjustedBlockedSources = blockedSources

                    val videoFeeder = VideoFeeder.getInstance()
                    val videoFeed = videoFeeder.primaryVideoFeed
                    // A feed whose current source is blocked becomes null. Its source is still
                    // recorded below, so updatePhysicalSource returns an empty result for it and
                    // its old entry gets pruned.
                    val primary =
                        if (!blockedSources.contains(videoFeed.videoSource)) videoFeed else null

                    val videoFeed2 = videoFeeder.secondaryVideoFeed
                    val secondary =
                        if (!blockedSources.contains(videoFeed2.videoSource)) videoFeed2 else null

                    // Publish the adjusted blocked sources
                    this.blockedSources.accept(blockedSources)

                    // Now that we are ready, update the primary / secondary with their respective feeds
                    primaryPhysicalSource = videoFeeder.primaryVideoFeed.videoSource
                    secondaryPhysicalSource = videoFeeder.secondaryVideoFeed.videoSource

                    updateSourceMap(value, primary, secondary)
                }
            }
    }

    private fun updateSourceMap(
        cameraConfig: CameraConfig,
        primary: VideoFeeder.VideoFeed?,
        secondary: VideoFeeder.VideoFeed?
    ) {
        val updates = mutableListOf<Single<Optional<PhysicalSource>>>()

        // In the bad Lightbridge state the map is left untouched, and the queued changes that
        // follow the port switch trigger a new update.
        if (isInBadLightbridgeConfiguration()) {
            enableLightbridgeVideoPort()
            return
        } else if (isInGoodLightbridgeConfiguration()) {
            // In the good Lightbridge state only the EXT secondary feed is mapped, and the primary
            // LB feed is skipped.
            secondaryPhysicalSource?.let { source ->
                updates += updatePhysicalSource(cameraConfig, source, secondary)
            }
        } else {
            primaryPhysicalSource?.let { source ->
                updates += updatePhysicalSource(cameraConfig, source, primary)
            }

            secondaryPhysicalSource?.let { source ->
                updates += updatePhysicalSource(cameraConfig, source, secondary)
            }
        }

        if (updates.isNotEmpty()) {
            updateDisposable?.dispose()
            // Each Single emits once, so the combiner runs once with every returned key. Example:
            // the primary returns LEFT_CAM and the secondary returns empty, so only the LEFT_CAM
            // entry survives.
            updateDisposable = Observable.combineLatest(updates.map { it.toObservable() }) {
                val remainingKeys = it.mapNotNull { it as? Optional<PhysicalSource> }
                    .mapNotNull { it.value }

                // Entries whose key no update returned this round are dropped from the map and
                // destroyed here.
                sourceMap.entries.removeAll { pair ->
                    val stale = !remainingKeys.contains(pair.key)
                    if (stale) pair.value.destroy()
                    stale
                }

                return@combineLatest sourceMap
            }
                .take(1L)
                .doOnError { log.e("There was an error while updating the sensors", it) }
                .subscribe { sourceToFeed.accept(sourceMap) }
        } else if (sourceMap.isEmpty()) {
            primaryPhysicalSource = null
            secondaryPhysicalSource = null
            log.d("Failed to build source mapping, clearing out and waiting to try again")
            sourceToFeed.accept(sourceMap)
        }
    }

    private object UpdateSensorsThreadFactory : BaseThreadFactory("Dv4-UpdateSensors", 5)

    private fun setBlockedSources(
        blockedSources: MutableSet<PhysicalSource>,
        config: CameraConfig.Dual
    ) {
        /**
         * Example: with main exclusive and nothing but UNKNOWN blocked, FPV_CAM is blocked.
         * Otherwise an allocation of exactly 1 blocks FPV_CAM, exactly 0 blocks both side cameras,
         * and any value in between blocks nothing.
         */
        if (config.main.exclusiveVideo && blockedSources.none(
                PhysicalSource.FPV_CAM,
                PhysicalSource.LEFT_CAM,
                PhysicalSource.RIGHT_CAM
            )
        ) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 1f) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 0f) {
            blockedSources.add(PhysicalSource.LEFT_CAM)
            blockedSources.add(PhysicalSource.RIGHT_CAM)
        }
    }

    private fun setBlockedSources(
        blockedSources: MutableSet<PhysicalSource>,
        config: CameraConfig.Many.LeftFpv
    ) {
        // An exclusive left camera or an allocation of 1 blocks FPV_CAM. An allocation of 0 blocks
        // LEFT_CAM.
        if (config.left.exclusiveVideo && blockedSources.none(
                PhysicalSource.LEFT_CAM,
                PhysicalSource.FPV_CAM
            )
        ) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 1f) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 0f) {
            blockedSources.add(PhysicalSource.LEFT_CAM)
        }
    }

    private fun setBlockedSources(
        blockedSources: MutableSet<PhysicalSource>,
        config: CameraConfig.Many.LeftRight
    ) {
        // The exclusive checks only apply while neither side camera is blocked yet, and left is
        // checked before right. Otherwise an allocation of 1 keeps LEFT_CAM by blocking RIGHT_CAM,
        // and 0 does the reverse.
        if (config.left.exclusiveVideo && blockedSources.none(
                PhysicalSource.LEFT_CAM,
                PhysicalSource.RIGHT_CAM
            )
        ) {
            blockedSources.add(PhysicalSource.RIGHT_CAM)
        } else if (config.right.exclusiveVideo && blockedSources.none(
                PhysicalSource.LEFT_CAM,
                PhysicalSource.RIGHT_CAM
            )
        ) {
            blockedSources.add(PhysicalSource.LEFT_CAM)
        } else if (config.allocation == 1f) {
            blockedSources.add(PhysicalSource.RIGHT_CAM)
        } else if (config.allocation == 0f) {
            blockedSources.add(PhysicalSource.LEFT_CAM)
        }
    }

    private fun setBlockedSources(
        blockedSources: MutableSet<PhysicalSource>,
        config: CameraConfig.Many.RightFpv
    ) {
        // An exclusive right camera or an allocation of 1 blocks FPV_CAM. An allocation of 0
        // blocks RIGHT_CAM.
        if (config.right.exclusiveVideo && blockedSources.none(
                PhysicalSource.RIGHT_CAM,
                PhysicalSource.FPV_CAM
            )
        ) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 1f) {
            blockedSources.add(PhysicalSource.FPV_CAM)
        } else if (config.allocation == 0f) {
            blockedSources.add(PhysicalSource.RIGHT_CAM)
        }
    }

    /**
     * True when none of the given sources is in the set, and also true when called with no
     * sources.
     */
    private fun Set<PhysicalSource>.none(vararg physicalSources: PhysicalSource): Boolean {
        for (physicalSource in physicalSources) {
            if (this.contains(physicalSource)) {
                return false
            }
        }

        return true
    }
}
