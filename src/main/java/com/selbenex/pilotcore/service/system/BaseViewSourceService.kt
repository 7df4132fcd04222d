/*
 * Decides which sensors feed the primary and secondary views, and keeps video streaming
 * connections and view bindings in step with that choice. When a system connects, its sensor
 * manager's components are laid out into a ViewSourceConfig. That config, the attached views and
 * the two streaming flags are combined, and each change is compared with the previous value in
 * bindConfig, which restarts streaming connections and then rebinds views. Per-sensor streaming
 * connections stay cached in cachedConnections and are stopped rather than dropped when unused,
 * until reset clears them on each system change. Incoming hub video is handled separately, with
 * one connection and sink cached per room id.
 */
package com.selbenex.pilotcore.service.system

import android.view.View
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.streaming.BettyConnection
import com.selbenex.pilotcore.model.streaming.IncomingVideoConnection
import com.selbenex.pilotcore.model.streaming.IvyConnection
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.selbenex.pilotkit.model.streaming.IvyStreamingConnection
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.StreamingConnection
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.TextureViewRenderer
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink



class BaseViewSourceService(
    private val okHttpClient: OkHttpClient,
    private val videoStatsExtractorService: VideoStatsExtractorService,

    globalDefault: GlobalDefault,
    hubService: HubService,
    systemService: SystemService,
) : PilotCoreComponent, ViewSourceService {

    // region - ViewSourceService ----------------------------------------------------------------

    override val sensorToConnections = BehaviorRelay.createDefault<Map<Sensor, IvyStreamingConnection>>(mapOf())
    override val viewSourceConfig = BehaviorRelay.createDefault(ViewSourceConfig.Default)
    /**
     * Only Video sources count: with a Headless primary and a Video secondary, the secondary's
     * sensor is reported, and with neither the Optional holds null.
     */
    override val currentSensor = viewSourceConfig
        .map {
            Optional(
                (it.primary as? ViewSource.Video)?.sensor ?: (it.secondary as? ViewSource.Video)?.sensor
            )
        }

    // endregion ---------------------------------------------------------------------------------

    // region - Video and View Bindings ----------------------------------------------------------

    private val cachedIncomingVideoConnections = mutableMapOf<Long, Pair<HubStreamingConnection, VideoSink>>()
    /**
     * Entries are created on demand in bindConnection and stopped when their sensor is no longer
     * shown; only reset removes them.
     */
    private val cachedConnections = mutableMapOf<Sensor, IvyStreamingConnection>()

    private val isStreamingEnabled = BehaviorRelay.createDefault(true)
    /**
     * setPrimaryView and setSecondaryView each replace one side of this pair and keep the other.
     */
    private val viewConfig = BehaviorRelay.createDefault<Pair<View?, View?>>(null to null)

    init {
        // buffer(2, 1) pairs each combined value with the one before it, so bindConfig receives
        // both the old and the new state; the first combined value only seeds the window, and
        // nothing is bound until something changes. The effective streaming flag is the local flag
        // and the global default together.
        CompositeDisposable(
            Observable.combineLatest(
                viewSourceConfig,
                viewConfig,
                isStreamingEnabled,
                globalDefault.streamingEnabled,
            ) { config, views, enabled, default ->
                Triple(config, views, enabled && default)
            }.buffer(2, 1).subscribe { i ->
                bindConfig(
                    i[0].first.primary, i[0].second.first, i[0].first.secondary, i[0].second.second,
                    i[1].first.primary, i[1].second.first, i[1].first.secondary, i[1].second.second,
                    i[0].third, i[1].third
                )
            },

            systemService.systemState.ofType(SystemState.Disconnected::class.java).subscribe {
                // Losing the system stops every sensor connection and returns the layout to the
                // default config.
                reset()
            },
            systemService.systemState.ofType(SystemState.Connected::class.java).switchMap {
                // switchMap drops the previous aircraft's sensor streams on each new Connected
                // state, and reset clears that aircraft's connections before the new sensors are
                // laid out.
                reset()

                val sensorManager = it.system.aircraft.sensorManager
                // Yields the manager's full component list whenever either stream emits, so every
                // sensor connect or disconnect recomputes the layout.
                Observable.combineLatest(sensorManager.connected, sensorManager.disconnected.startWithNull()) { _, _ -> sensorManager.components }
            }.subscribe {
                // The new config reaches bindConfig through viewSourceConfig and the combined
                // stream above.
                setViewSourceConfig(it)
            },

            hubService.videoSession.subscribe { optional ->
                optional.component1()
                    ?.let(::registerConnection)
                    ?: unregisterConnection()
            }
        )
    }

    @Synchronized
    override fun connectIncomingVideo(streamingConfig: StreamingConfig, sink: VideoSink): Completable {
        // A null roomId maps to key 0, so all configs without a room share one cache entry.
        val (connection, oldSink) = cachedIncomingVideoConnections[streamingConfig.roomId ?: 0L] ?: (null to null)

        // The new connection is cached at call time, before the returned Completable is
        // subscribed, so a second call for the same room takes the swap branch.
        return if (connection == null || oldSink == null) {
            val newConnection = IncomingVideoConnection(okHttpClient)
            newConnection.addSink(sink)
            cachedIncomingVideoConnections[streamingConfig.roomId ?: 0L] = newConnection to sink

            newConnection.connect(streamingConfig)
        } else Completables.create {
            // Swaps the sink on an existing connection; the same sink is removed and added again.
            connection.also {
                it.removeSink(oldSink)
                it.addSink(sink)
            }

            it.onComplete()
        }
    }

    @Synchronized
    override fun detachIncomingVideo(streamingConfig: StreamingConfig): Completable =
        cachedIncomingVideoConnections[streamingConfig.roomId ?: 0L]
            ?.let { (connection, sink) ->
                Completables.create {
                    // Only the sink is removed and the connection stays cached, so a later
                    // connectIncomingVideo for this room swaps a sink in instead of creating a new
                    // connection.
                    connection.removeSink(sink)
                    it.onComplete()
                }
            }
            ?: Completable.complete()

    @Synchronized
    override fun disconnectIncomingVideo(streamingConfig: StreamingConfig): Completable =
        cachedIncomingVideoConnections.remove(streamingConfig.roomId ?: 0L)?.first?.disconnect().orComplete()

    @Synchronized
    override fun disconnectIncomingVideos(): Completable = mutableListOf<Completable>()
        .apply {
            // Completable.merge subscribes to every source concurrently, so the clearing step is
            // not ordered after the disconnects; the result completes once all of them have
            // completed.
            addAll(cachedIncomingVideoConnections.values.map { (connection, _) -> connection.disconnect() })
            add(Completables.create {
                cachedIncomingVideoConnections.clear()
                it.onComplete()
            })
        }
        .let { Completable.merge(it) }

    override fun setPrimaryView(view: View?) {
        // A non-null view must also be a VideoSink, which bindView and unbindView use to attach it
        // to and detach it from a streaming connection; any other view throws
        // IllegalArgumentException.
        if (view != null && view !is VideoSink) throw IllegalArgumentException()

        viewConfig.accept(view to viewConfig.value?.second)
    }

    override fun setSecondaryView(view: View?) {
        if (view != null && view !is VideoSink) throw IllegalArgumentException()

        viewConfig.accept(viewConfig.value?.first to view)
    }

    override fun swapPrimarySecondarySources() {
        val currentConfig = viewSourceConfig.value ?: return
        // The standby list is kept as it is.
        viewSourceConfig.accept(currentConfig.copy(primary = currentConfig.secondary, secondary = currentConfig.primary))
    }

    /**
     * A source that is already primary is neither the secondary nor in the standbys, so it falls
     * through to the log line and nothing changes.
     */
    override fun swapPrimarySource(source: ViewSource) {
        val currentConfig = viewSourceConfig.value ?: return

        // Secondary becomes primary
        if (source == currentConfig.secondary) {
            swapPrimarySecondarySources()
            return
        }

        // Primary is moved into standbys
        if (source in currentConfig.inactive) {
            // Example: with primary A, secondary Map and inactive [B, C], choosing B gives primary
            // B and inactive [C, A], with the secondary unchanged.
            val updatedInactives = currentConfig.inactive.filterNot { it == source } + currentConfig.primary

            viewSourceConfig.accept(ViewSourceConfig(source, currentConfig.secondary, updatedInactives))
            return
        }

        // Unknown source reference
        log.d("Ignoring unknown view source: $source")
    }

    override fun setStreamingEnabled(enabled: Boolean) = isStreamingEnabled.accept(enabled)

    // endregion ---------------------------------------------------------------------------------

    // region - Helpers --------------------------------------------------------------------------

    private fun bindConfig(
        oldPrimarySource: ViewSource, oldPrimaryView: View?,
        oldSecondarySource: ViewSource, oldSecondaryView: View?,

        newPrimarySource: ViewSource, newPrimaryView: View?,
        newSecondarySource: ViewSource, newSecondaryView: View?,

        oldStreamingEnabled: Boolean,
        newStreamingEnabled: Boolean,
    ) {
        val sourcesChanged = (oldPrimarySource != newPrimarySource) || (oldSecondarySource != newSecondarySource)
        val shouldConnect = sourcesChanged || (oldStreamingEnabled != newStreamingEnabled)
        val shouldBind = (oldPrimaryView != newPrimaryView) || (oldSecondaryView != newSecondaryView)

        // Connections are bound before views, so bindView finds the sensor's connection in
        // cachedConnections when it adds a view as a sink.
        if (shouldConnect) bindConnection(newStreamingEnabled, newPrimarySource, newSecondarySource)
        // When only the streaming flag changed, connections are restarted but views stay bound.
        if (!sourcesChanged && !shouldBind) return

        // Both old bindings are removed before the new ones are added, so a sensor shown both
        // before and after is disconnected and then connected again.
        unbindView(oldPrimarySource, oldPrimaryView)
        unbindView(oldSecondarySource, oldSecondaryView)
        bindView(newPrimarySource, newPrimaryView)
        bindView(newSecondarySource, newSecondaryView)
    }

    private fun bindConnection(enabled: Boolean, primary: ViewSource, secondary: ViewSource) {
        val map = mutableMapOf<Sensor, IvyStreamingConnection>()
        // Falls back to the secondary's sensor when the primary source has none, as with a Map
        // primary and a Headless secondary.
        val primarySensor = getSensor(primary) ?: getSensor(secondary)
        // Null when it equals the primary sensor, so a single sensor is not started twice here.
        val secondarySensor = getSensor(secondary).takeIf { (it != null) && (it != primarySensor) }

        // Stop other streaming connections
        cachedConnections.filterKeys { it !in listOf(primarySensor, secondarySensor)}
            .forEach { (_, value) -> value.stop() }

        // With no sensor on either side, nothing is started and the published map is empty.
        if (primarySensor != null) {
            secondarySensor?.apply {
                cachedConnections.getOrPut(this) {
                    IvyConnection(BettyConnection(okHttpClient, videoStatsExtractorService))
                }.start(this)
            }

            cachedConnections.getOrPut(primarySensor) {
                IvyConnection(BettyConnection(okHttpClient, videoStatsExtractorService))
            }.also {
                it.start(primarySensor)
                // Connections are started even when streaming is disabled; the flag only decides
                // whether the primary connection is published, and the secondary is never
                // published.
                if (enabled)
                    map[primarySensor] = it
            }
        }

        sensorToConnections.accept(map)
    }

    private fun bindView(source: ViewSource, view: View?) {
        if (source is ViewSource.Video) {
            // A TextureViewRenderer whose surface texture is not yet available yields null, the
            // same as any other view type.
            val connectSource =
                when (view) {
                    is SurfaceViewRenderer -> left(view.holder)
                    is TextureViewRenderer -> view.surfaceTexture?.let { right(it) }
                    else -> null
                }
            // A null view is passed as size 0 by 0.
            val hasFeed = source.sensor.videoFeed.connect(connectSource, view?.width ?: 0, view?.height ?: 0)

            // When connect returns false, the view receives frames as a sink of the sensor's
            // cached streaming connection, if one exists.
            if (!hasFeed && view is VideoSink)
                cachedConnections[source.sensor]?.addSink(view)
        }
    }

    /**
     * Returns the sensor behind the current config's primary source (true) or secondary source
     * (false), or null.
     */
    private fun getSensor(primary: Boolean): Sensor? = viewSourceConfig.value
        ?.let {
            if (primary) it.primary?.let(::getSensor)
            else it.secondary?.let(::getSensor)
        }

    private fun getSensor(source: ViewSource?) = when (source) {
        is ViewSource.Headless -> source.sensor
        is ViewSource.Video -> source.sensor
        else -> null
    }

    private fun registerConnection(connection: StreamingConnection) {
        // The flag is true when the primary source has a sensor, so this resolves to the primary's
        // sensor when there is one and otherwise to the secondary's, the same choice
        // bindConnection makes for its primary sensor.
        val sensor = getSensor(viewSourceConfig.value?.primary?.let { getSensor(it) } != null)

        // Nothing happens when no connection is cached for that sensor.
        sensor?.let { cachedConnections[it]?.registerConnection(connection, sensor) }
    }

    private fun reset() {
        cachedConnections.apply {
            forEach { (_, value) -> value.stop() }
            clear()
        }

        sensorToConnections.accept(emptyMap())
        // The default config flows through the combined stream into bindConfig, which unbinds the
        // previous sources if they differ from the default ones.
        viewSourceConfig.accept(ViewSourceConfig.Default)
    }

    /**
     * Orders the sensors so that the current primary and secondary sensors come first, followed by
     * the others in descending priority, then picks the new primary, secondary and standby sources.
     */
    private fun setViewSourceConfig(sensors: Collection<Sensor>) {
        val currentConfig = viewSourceConfig.value ?: return
        val orderedSensors = sensors
            .sortedByDescending {
                when {
                    // Matching is by name, so a sensor replaced by a new object with the same name
                    // keeps its place.
                    it.name == getSensor(currentConfig.primary)?.name -> Int.MAX_VALUE
                    it.name == getSensor(currentConfig.secondary)?.name -> Int.MAX_VALUE - 1
                    else -> it.priority.ordinal
                }
            }
            .toMutableList()

        // Example: sensors ordered A (video visible), B, C give primary Video(A), secondary Map
        // and standbys B and C; if A is not video visible, the primary is Map and the secondary is
        // Headless(A).
        val nextPrimary = orderedSensors
            .firstOrNull()
            ?.takeIf { it.isVideoVisible }
            ?.let { ViewSource.Video(orderedSensors.removeAt(0)) }
            ?: ViewSource.Map
        // With no sensors at all, the result is primary Map and secondary Headless(null).
        val nextSecondary =
            if (nextPrimary != ViewSource.Map) ViewSource.Map
            else ViewSource.Headless(orderedSensors.removeFirstOrNull())

        // Each remaining sensor becomes a standby: Video when it is video visible, otherwise
        // Headless.
        val standbys = orderedSensors.map { if (it.isVideoVisible) ViewSource.Video(it) else ViewSource.Headless(it) }

        viewSourceConfig.accept(ViewSourceConfig(nextPrimary, nextSecondary, standbys))
    }

    private fun unbindView(source: ViewSource, view: View?) {
        // Unlike bindView, this also acts on Headless sources and disconnects their feed.
        getSensor(source)?.apply {
            videoFeed.disconnect()

            if (view is VideoSink) cachedConnections[this]?.removeSink(view)
        }
    }

    private fun unregisterConnection() {
        val sensor = getSensor(viewSourceConfig.value?.primary?.let { getSensor(it) } != null)

        // Uses the same sensor choice as registerConnection.
        sensor?.let { cachedConnections[it]?.unregisterConnection(sensor) }
    }

    // endregion ---------------------------------------------------------------------------------
}
