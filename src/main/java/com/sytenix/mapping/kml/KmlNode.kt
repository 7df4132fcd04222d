package com.sytenix.mapping.kml

import android.graphics.drawable.BitmapDrawable
import com.sytenix.Color
import com.sytenix.geometry.Envelope
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.MutableListImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.coreextensions.bitmapDrawable
import com.sytenix.internal.jni.CoreIconUpdatedCallbackCallbackListener
import com.sytenix.internal.jni.CoreKMLNode
import com.sytenix.internal.jni.CoreRefreshStatusChangedCallbackCallbackListener
import com.sytenix.mapping.TimeExtent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Represents a KML node that can have properties.
 */
public sealed class KmlNode(
    internal val coreKmlNode: CoreKMLNode
) {

    /**
     * The address of a Point element.
     */
    public var address: String
        get() = coreKmlNode.address
        set(value) {
            coreKmlNode.address = value
        }

    /**
     * The background color of a KML balloon.
     */
    public val balloonBackgroundColor: Color
        get() = Color.Factory.convertToPublic(coreKmlNode.balloonBackgroundColor)

    /**
     * The content of the KML balloon.
     */
    public val balloonContent: String
        get() = coreKmlNode.balloonContent

    /**
     * An arbitrary, user-defined description for the node.
     */
    public var description: String
        get() = coreKmlNode.description
        set(value) {
            coreKmlNode.description = value
        }

    /**
     * Only a non-null wrapper is cached, so while the core node has no data every read asks it
     * again.
     */
    private var _extendedNonSchemaData: KmlNonSchemaData? = null

    /**
     * Contains the KML extended non-schema data for the node.
     */
    public var extendedNonSchemaData: KmlNonSchemaData?
        get() = _extendedNonSchemaData
            ?: KmlNonSchemaData.Factory.convertToPublic(coreKmlNode.extendedNonSchemaData)
                .also { _extendedNonSchemaData = it }
        set(value) {
            // Cache and core node are updated together; assigning null clears both, and the next
            // read goes back to the core node.
            _extendedNonSchemaData = value
            coreKmlNode.extendedNonSchemaData = value?.coreKmlNonSchemaData
        }

    private lateinit var _extendedSchemaData: MutableListImpl<KmlSchemaData>

    /**
     * Contains the KML extended schema data for the node.
     */
    public val extendedSchemaData: List<KmlSchemaData>
        get() {
            // Converted on first access only; every later read returns the same list instance.
            if (::_extendedSchemaData.isInitialized) {
                return _extendedSchemaData
            }
            _extendedSchemaData = coreKmlNode.extendedSchemaData.convertToPublic()
            return _extendedSchemaData
        }

    private var _extent: Envelope? = null

    /**
     * The geographical spatial extent of the node. This contains the envelope describing the bounding box.
     */
    public val extent: Envelope?
        get() {
            // Cached once non-null; a null extent is looked up again on the next read.
            if (_extent == null) {
                _extent = Envelope.Factory.convertToPublic(coreKmlNode.extent)
            }
            return _extent
        }

    private var _highlightStyle: KmlStyle? = null

    /**
     * The style to apply when the feature is highlighted.
     */
    public var highlightStyle: KmlStyle?
        get() = _highlightStyle
            ?: KmlStyle.Factory.convertToPublic(coreKmlNode.highlightStyle)
                .also { _highlightStyle = it }
        set(value) {
            _highlightStyle = value
            coreKmlNode.highlightStyle = value?.coreKmlStyle
        }

    /**
     * The unique ID of the node.
     */
    public var id: String
        get() = coreKmlNode.id
        set(value) {
            coreKmlNode.id = value
        }

    /**
     * A Boolean value that is set to true when the feature is in a selected state.
     */
    public var isHighlighted: Boolean
        get() = coreKmlNode.isHighlighted
        set(value) {
            coreKmlNode.isHighlighted = value
        }

    /**
     * A Boolean value that is set to true when the feature is visible.
     */
    public var isVisible: Boolean
        get() = coreKmlNode.isVisible
        set(value) {
            coreKmlNode.isVisible = value
        }

    /**
     * The name of the node.
     */
    public var name: String
        get() = coreKmlNode.name
        set(value) {
            coreKmlNode.name = value
        }

    /**
     * A type representing that KmlNode or one of its subclasses.
     */
    internal val objectType: KmlNodeType
        get() = KmlNodeType.Factory.convertToPublic(coreKmlNode.objectType)

    private var _parentNode: KmlNode? = null

    /**
     * The parent node to which the node belongs.
     */
    public val parentNode: KmlNode?
        get() {
            // As with extent, only a non-null parent is cached, so a root node queries the core
            // node on every read.
            if (_parentNode == null) {
                _parentNode = Factory.convertToPublic(coreKmlNode.parentNode)
            }
            return _parentNode
        }

    /**
     * A short description of the node value.
     */
    public var snippet: String
        get() = coreKmlNode.snippet
        set(value) {
            coreKmlNode.snippet = value
        }

    /**
     * The maximum number of lines to display in the snippet.
     */
    public var snippetMaxLines: Int
        get() = coreKmlNode.snippetMaxLines
        set(value) {
            coreKmlNode.snippetMaxLines = value
        }

    private var _style: KmlStyle? = null

    /**
     * The style with which to render the node.
     */
    public var style: KmlStyle?
        get() = _style
            ?: KmlStyle.Factory.convertToPublic(coreKmlNode.style)
                .also { _style = it }
        set(value) {
            _style = value
            coreKmlNode.style = value?.coreKmlStyle
        }

    private var _timeExtent: TimeExtent? = null

    /**
     * The temporal range of the node.
     */
    public var timeExtent: TimeExtent?
        get() = _timeExtent
            ?: TimeExtent.Factory.convertToPublic(coreKmlNode.timeExtent)
                .also { _timeExtent = it }
        set(value) {
            _timeExtent = value
            coreKmlNode.timeExtent = value?.coreTimeExtent
        }

    private var _uxIcon: BitmapDrawable? = null

    /**
     * An image representing the node. Optional.
     */
    public val uxIcon: BitmapDrawable?
        get() {
            // Cached after the first non-null drawable; while there is no icon, each read requests
            // it again.
            if (_uxIcon == null) {
                _uxIcon = coreKmlNode.getUXIcon()?.bitmapDrawable
            }
            return _uxIcon
        }

    /**
     * The icon color.
     */
    public val uxIconColor: Color
        get() = Color.Factory.convertToPublic(coreKmlNode.getUXIconColor())

    /**
     * The icon ID.
     */
    public val uxIconId: Int
        get() = coreKmlNode.getUXIconId()

    private var _viewpoint: KmlViewpoint? = null

    /**
     * Indicates the KML viewpoint to use for the node. Optional.
     */
    public var viewpoint: KmlViewpoint?
        get() {
            if (_viewpoint == null) {
                _viewpoint = KmlViewpoint.Factory.convertToPublic(coreKmlNode.viewpoint)
            }
            return _viewpoint
        }
        set(value) {
            // The cache is set before the core node so the getter returns this same wrapper rather
            // than a fresh conversion.
            _viewpoint = value
            coreKmlNode.viewpoint = value?.coreKmlViewpoint
        }

    /**
     * Seeded from the core node's current status and error so collectors get a value before the
     * first change event.
     */
    private val _refreshStatus: MutableStateFlow<KmlRefreshStatus> = MutableStateFlow(
        KmlRefreshStatus.Factory.convertToPublic(coreKmlNode.refreshStatus, coreKmlNode.refreshError?.convertToPublic()))

    /**
     * Returns a Flow of [KmlRefreshStatus] of this KML node.
     * Whenever the refresh status changes, the state flow will emit the event with the updated value.
     */
    public val refreshStatus: StateFlow<KmlRefreshStatus> = _refreshStatus.asStateFlow()

    /**
     * This instance is used to listen to the KML refresh status changed event.
     */
    private val refreshStatusChangedEventCallbackListener =
        CoreRefreshStatusChangedCallbackCallbackListener {
            // Status and error are read back from the core node on each event; StateFlow does not
            // emit again when the converted value equals the current one.
            _refreshStatus.value = KmlRefreshStatus.Factory.convertToPublic(coreKmlNode.refreshStatus, coreKmlNode.refreshError?.convertToPublic())
        }

    /**
     * With an extra buffer of Int.MAX_VALUE and DROP_OLDEST, tryEmit never suspends and never
     * reports failure. There is no replay, so signals emitted while no collector is subscribed are
     * discarded.
     */
    private val _iconUpdate = MutableSharedFlow<Unit>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val iconUpdate: SharedFlow<Unit> = _iconUpdate.asSharedFlow()

    /**
     * Instance of the CoreIconUpdatedCallbackCallbackListener used to listen
     * to any icon updates on the kml node
     */
    private val iconUpdateCallbackListener = CoreIconUpdatedCallbackCallbackListener{
        _iconUpdate.tryEmit(Unit)
    }

    /**
     * Saves the KML or KMZ file to the specified [filePath].
     */
    public suspend fun saveAs(filePath: String): Result<Unit> {
        // runCatching also traps CancellationException, so it is rethrown below to let the
        // caller's cancellation propagate instead of becoming a failed Result. A null task from
        // the conversion fails the Result through the non-null assertion.
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreKmlNode.saveAsAsync(filePath))!!.await()
            Unit
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * the flows and listeners it registers; placed higher, those fields would still be null when
     * handed to the core node.
     */
    init {
        coreKmlNode.setIconUpdateCallback(iconUpdateCallbackListener)
        coreKmlNode.setRefreshStatusChangedEventCallback(refreshStatusChangedEventCallbackListener)
    }


    object Factory: KmlNodeFactory()
}
