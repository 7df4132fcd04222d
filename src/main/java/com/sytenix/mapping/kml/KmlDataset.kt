/*
 * Wraps a core KML dataset as a public loadable object whose root nodes and URI are read live from
 * the core on each access. Three core events (network link messages, balloon visibility changes
 * and node refresh status changes) reach the public API through one listener each. Each listener
 * converts the core objects to public wrappers and emits into a shared flow. Kotlin runs the
 * property initializers in source order before the init block, so every listener already exists
 * when init registers it with the core dataset.
 */
package com.sytenix.mapping.kml

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreKMLDataset
import com.sytenix.internal.jni.CoreOnKMLNetworkLinkMessageReceivedCallbackListener
import com.sytenix.internal.jni.CoreOnKMLNodeBalloonVisibilityChangedCallbackListener
import com.sytenix.internal.jni.CoreOnKMLNodeRefreshStatusChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A KML dataset is a hierarchy of KML nodes.
 *
 * Once constructed you can load it and inspect its contents over the nodes using the root nodes
 * property:
 *
 * ```
 * kmlDataset.load().onSuccess {
 *     val rootNode = kmlDataset.rootNodes.first()
 * }
 * ```
 *
 */
public class KmlDataset internal constructor(
    internal val coreKmlDataset: CoreKMLDataset,
    addToCache: Boolean
) : Loadable by LoadableImplWithCore(coreKmlDataset) {

    /**
     * Creates a KmlDataset for a node rooted at [rootNode].
     */
    public constructor(
        rootNode: KmlNode
    ) : this(CoreKMLDataset(rootNode.coreKmlNode), true)

    /**
     * Constructs a KmlDataset from a URI string representing a KML file.
     *
     * @see [KmlDataset.load]
     */
    public constructor(
        uri: String
    ) : this(CoreKMLDataset(uri), true)

    /**
     * Gets the root nodes of the KML dataset.
     *
     * @see [KmlDataset.load]
     */
    public val rootNodes: List<KmlNode> get() = coreKmlDataset.rootNodes.convertToPublic()

    /**
     * Gets the URI of the KML dataset.
     */
    public val uri: String get() = coreKmlDataset.uri

    // events raised by the core dataset are forwarded to these flows
    private val _kmlNetworkLinkMessageReceived =
        MutableSharedFlow<KmlDatasetKmlNetworkLinkMessageReceived>(
            replay = 0,
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * No replay is kept, so a collector only receives messages emitted after it subscribes.
     */
    public val kmlNetworkLinkMessageReceived: SharedFlow<KmlDatasetKmlNetworkLinkMessageReceived> =
        _kmlNetworkLinkMessageReceived.asSharedFlow()

    /**
     * Requires a non-null link and message from the core; a null link, or a conversion returning
     * null, throws inside the callback instead of emitting.
     */
    private val kmlNetworkLinkMessageReceivedCallbackListener =
        CoreOnKMLNetworkLinkMessageReceivedCallbackListener { kmlNetworkLink, message ->
            _kmlNetworkLinkMessageReceived.tryEmit(
                KmlDatasetKmlNetworkLinkMessageReceived(
                    KmlNetworkLink.Factory.convertToPublic(kmlNetworkLink)!! as KmlNetworkLink,
                    message!!
                )
            )
        }

    /**
     * The buffer capacity is Int.MAX_VALUE with drop-oldest overflow, so tryEmit never suspends
     * the core's callback thread and never reports failure.
     */
    private val _kmlNodeBalloonVisibilityChanged =
        MutableSharedFlow<KmlDatasetKmlNodeBalloonVisibilityChanged>(
            replay = 0,
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Like the other event flows, this replays nothing to late subscribers.
     */
    public val kmlNodeBalloonVisibilityChanged: SharedFlow<KmlDatasetKmlNodeBalloonVisibilityChanged> =
        _kmlNodeBalloonVisibilityChanged.asSharedFlow()

    /**
     * The visibility flag is passed through unchanged alongside the converted node wrapper.
     */
    private val kmlNodeBalloonVisibilityChangedCallbackListener =
        CoreOnKMLNodeBalloonVisibilityChangedCallbackListener { kmlNode, isVisible ->
            _kmlNodeBalloonVisibilityChanged.tryEmit(
                KmlDatasetKmlNodeBalloonVisibilityChanged(
                    KmlNode.Factory.convertToPublic(kmlNode)!!,
                    isVisible
                )
            )
        }

    /**
     * Uses the same buffering as the other two flows, so refresh events from the core never block.
     */
    private val _kmlNodeRefreshStatusChanged =
        MutableSharedFlow<KmlDatasetKmlNodeRefreshStatusChanged>(
            replay = 0,
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Each emission pairs the node with a public refresh status that may carry an error.
     */
    public val kmlNodeRefreshStatusChanged: SharedFlow<KmlDatasetKmlNodeRefreshStatusChanged> =
        _kmlNodeRefreshStatusChanged.asSharedFlow()

    /**
     * The node is converted once and reused for the emitted event.
     */
    private val kmlNodeRefreshStatusChangedCallbackListener =
        CoreOnKMLNodeRefreshStatusChangedCallbackListener { kmlNode, refreshStatus ->
            val publicNode = KmlNode.Factory.convertToPublic(kmlNode)!!
            // The error is read from the node when the callback fires and stays null when the core
            // reports none.
            val refreshError =
                kmlNode.refreshError?.let { convertToPublic(it) }
            // The public status is built from both the core status and the optional error.
            _kmlNodeRefreshStatusChanged.tryEmit(
                KmlDatasetKmlNodeRefreshStatusChanged(
                    publicNode,
                    KmlRefreshStatus.Factory.convertToPublic(
                        refreshStatus!!,
                        refreshError
                    )
                )
            )
        }

    init {
        // Both public constructors pass true; only the factory can create a dataset that skips
        // this step.
        if (addToCache) {
            // Registers this wrapper against its core dataset in the factory's cache.
            Factory.cache(coreKmlDataset, this)
        }

        // The core holds the listener from here on, so core events start flowing into the matching
        // shared flow.
        coreKmlDataset.setKMLNetworkLinkMessageReceivedCallback(
            kmlNetworkLinkMessageReceivedCallbackListener
        )
        // Balloon visibility events are wired the same way.
        coreKmlDataset.setKMLNodeBalloonVisibilityChangedCallback(
            kmlNodeBalloonVisibilityChangedCallbackListener
        )
        // Refresh status events are wired last, after both other listeners.
        coreKmlDataset.setKMLNodeRefreshStatusChangedCallback(
            kmlNodeRefreshStatusChangedCallbackListener
        )
    }

    /**
     * A caching Factory object for [KmlDataset].
     */
    internal object Factory : WrapperCachingFactory<CoreKMLDataset, KmlDataset>(
        { coreKmlDataset: CoreKMLDataset, addToCache: Boolean -> KmlDataset(coreKmlDataset, addToCache) }
    )
}
