package com.sytenix.mapping.view.geometryeditor

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryType
import com.sytenix.geometry.Point
import com.sytenix.internal.jni.CoreCanRedoChangedCallbackListener
import com.sytenix.internal.jni.CoreCanUndoChangedCallbackListener
import com.sytenix.internal.jni.CoreGeometryChangedCallbackListener
import com.sytenix.internal.jni.CoreGeometryEditor
import com.sytenix.internal.jni.CoreIsStartedChangedCallbackListener
import com.sytenix.internal.jni.CoreSelectedElementChangedCallbackListener
import com.sytenix.internal.jni.CoreSnapChangedCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The Geometry Editor allows you to create new and edit existing [Geometry] instances
 * using interactive user input.
 *
 * The [start] method starts the editor, either with an initial geometry or with a
 * [GeometryType] for a new geometry. The active [GeometryEditorTool] defines the editing behavior.
 *
 * You can provide functionality to undo and redo user editing actions by using the
 * [canUndo] and [canRedo] properties and calling the [undo] and [redo] methods.
 *
 * When you're finished editing the geometry, stop the geometry editor by calling [stop].
 *
 * Snapping is configured through the [snapSettings] property.
 */
public class GeometryEditor internal constructor(
    internal val coreGeometryEditor: CoreGeometryEditor
) {
    /**
     * Create an instance of [GeometryEditor].
     */
    public constructor() : this(CoreGeometryEditor())

    /**
     * Both caches start empty and are filled on the first read of the matching property.
     * Afterwards the getter returns the cached wrapper instead of converting the core value again.
     */
    private var _snapSettings: SnapSettings? = null
    private var _tool: GeometryEditorTool? = null

    /**
     * Indicates whether this geometry editor can be redone.
     */
    private val _canRedo = MutableStateFlow(coreGeometryEditor.canRedo)
    public val canRedo: StateFlow<Boolean> = _canRedo.asStateFlow()

    /**
     * This listener updates [_canRedo] when the value of [CoreGeometryEditor.canRedo] changes.
     */
    private val canRedoChangedCallbackListener = CoreCanRedoChangedCallbackListener {
        // A StateFlow ignores an assignment equal to its current value, so collectors see only
        // real changes.
        _canRedo.value = it
    }

    /**
     * Indicates whether this geometry editor can be undone.
     */
    private val _canUndo = MutableStateFlow(coreGeometryEditor.canUndo)
    public val canUndo: StateFlow<Boolean> = _canUndo.asStateFlow()

    /**
     * This listener updates [_canUndo] when the value of [CoreGeometryEditor.canUndo] changes.
     */
    private val canUndoChangedCallbackListener = CoreCanUndoChangedCallbackListener {
        _canUndo.value = it
    }

    /**
     * The current geometry being edited.
     */
    private val _geometry = MutableStateFlow(Geometry.Factory.convertToPublic(coreGeometryEditor.geometry))
    public val geometry: StateFlow<Geometry?> = _geometry.asStateFlow()

    /**
     * This listener updates [_geometry] when the value of [CoreGeometryEditor.geometry] changes.
     */
    private val geometryChangedCallbackListener = CoreGeometryChangedCallbackListener {
        // A null core geometry converts to null, which is why geometry is typed Geometry?.
        _geometry.value = Geometry.Factory.convertToPublic(it)
    }

    /**
     * Indicates whether this geometry editor is currently started.
     */
    private val _isStarted = MutableStateFlow<Boolean>(coreGeometryEditor.isStarted)
    public val isStarted: StateFlow<Boolean> = _isStarted.asStateFlow()

    /**
     * This listener updates [_isStarted] when the value of [CoreGeometryEditor.isStarted] changes.
     */
    private val isStartedChangedCallbackListener = CoreIsStartedChangedCallbackListener {
        _isStarted.value = it
    }

    /**
     * The active tool of the geometry editor.
     */
    public var tool: GeometryEditorTool
        get() = _tool ?: GeometryEditorTool.Factory.convertToPublic(coreGeometryEditor.tool)!!.also {
            // Caching the converted tool means repeated reads return the same wrapper. The !!
            // requires the core editor to always have a tool.
            _tool = it
        }
        set(value) {
            // The cache is updated together with the core editor. This way the getter returns the
            // exact instance the caller assigned rather than a new wrapper.
            _tool = value
            coreGeometryEditor.tool = value.coreGeometryEditorTool
        }

    /**
     * The element currently being edited.
     */
    private val _selectedElement = MutableStateFlow(
        GeometryEditorElement.Factory.convertToPublic(coreGeometryEditor.selectedElement)
    )
    public val selectedElement: StateFlow<GeometryEditorElement?> = _selectedElement.asStateFlow()

    /**
     * This listener updates [_selectedElement] when the value of [CoreGeometryEditor.selectedElement]
     * changes.
     */
    private val selectedElementChangedCallbackListener = CoreSelectedElementChangedCallbackListener {
        // This converts to null when the core reports no selected element, and selectedElement
        // then emits null.
        _selectedElement.value = GeometryEditorElement.Factory.convertToPublic(it)
    }

    /**
     * Settings that control snapping while editing.
     * See [SnapSettings] for a list of available settings.
     */
    public var snapSettings: SnapSettings
        get() = _snapSettings ?: SnapSettings.Factory.convertToPublic(coreGeometryEditor.snapSettings)!!.also {
            // This works like the tool cache: later reads return this wrapper, and the !! requires
            // the core to always supply snap settings.
            _snapSettings = it
        }
        set(value) {
            // The caller's instance is kept so that later reads of snapSettings return the same
            // object that was assigned.
            _snapSettings = value
            coreGeometryEditor.snapSettings = value.coreSnapSettings
        }

    /**
     * Emitted when a snap occurs.
     */
    private val _snapChanged = MutableSharedFlow<SnapChangedInfo>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    public val snapChanged: SharedFlow<SnapChangedInfo> = _snapChanged.asSharedFlow()

    /**
     * This listener emits to [_snapChanged] when a snap event occurs.
     */
    private val snapChangedCallbackListener = CoreSnapChangedCallbackListener {
        // The buffer is effectively unbounded and overflow drops the oldest event, so tryEmit
        // never suspends the native callback and always succeeds. With no subscriber, an event is
        // not kept because replay is zero. The !! requires every core snap event to convert to a
        // non-null SnapChangedInfo.
        _snapChanged.tryEmit(SnapChangedInfo.Factory.convertToPublic(it)!!)
    }

    // Registers the listeners with the core geometry editor.
    init {
        // This init block must stay after every listener property. Initializers run in declaration
        // order, so moving it earlier would register listeners that are still null. The flows
        // above were seeded with the core's current values, and these callbacks keep them in step
        // from here on.
        coreGeometryEditor.setCanRedoChangedCallback(canRedoChangedCallbackListener)
        coreGeometryEditor.setCanUndoChangedCallback(canUndoChangedCallbackListener)
        coreGeometryEditor.setGeometryChangedCallback(geometryChangedCallbackListener)
        coreGeometryEditor.setIsStartedChangedCallback(isStartedChangedCallbackListener)
        coreGeometryEditor.setSelectedElementChangedCallback(selectedElementChangedCallbackListener)
        coreGeometryEditor.setSnapChangedCallback(snapChangedCallbackListener)
    }

    /**
     * Controls the visibility of the geometry editor.
     */
    public var isVisible: Boolean
        get() = coreGeometryEditor.isVisible
        set(value) {
            // This property is not cached. Reads and writes go straight to the core editor every
            // time.
            coreGeometryEditor.isVisible = value
        }

    /**
     * Sets the geometry editor's current geometry to the provided [geometry].
     *
     * @param geometry the Geometry to replace the current one
     */
    public fun replaceGeometry(geometry: Geometry) {
        // The geometry flow is not written here. It updates only when the core raises its
        // geometry-changed callback.
        coreGeometryEditor.replaceGeometry(geometry.coreGeometry)
    }

    /**
     * Starts the geometry editor, using the given [initialGeometry].
     *
     * @param initialGeometry the initial geometry to be edited.
     */
    public fun start(
        initialGeometry: Geometry
    ): Unit = coreGeometryEditor.startWithGeometry(initialGeometry.coreGeometry)

    /**
     * Starts the geometry editor, using a new geometry of the specified [geometryType].
     *
     * @param geometryType the [GeometryType] specifying what kind of geometry to create.
     */
    public fun start(geometryType: GeometryType) {
        // isStarted and geometry change through the core callbacks, not as a direct result of this
        // call.
        coreGeometryEditor.startWithGeometryType(geometryType.coreGeometryType)
    }

    /**
     * Stops the geometry editor from editing the geometry and returns the geometry being edited.
     */
    public fun stop(): Geometry? = Geometry.Factory.convertToPublic(coreGeometryEditor.stop())

    /**
     * Undoes the last user edit, reverting the geometry before the most recent user edit.
     */
    public fun undo() {
        coreGeometryEditor.undo()
    }

    /**
     * Redoes a previously undone user edit.
     */
    public fun redo() {
        coreGeometryEditor.redo()
    }

    /**
     * Selects the geometry currently being edited.
     */
    public fun selectGeometry() {
        coreGeometryEditor.selectGeometry()
    }

    /**
     * Selects an entire part at the given part index.
     *
     * @param partIndex the part to be selected
     */
    public fun selectPart(
        partIndex: Int
    ): Unit = coreGeometryEditor.selectPart(partIndex)

    /**
     * Selects the vertex at the specified [partIndex] and [vertexIndex].
     */
    public fun selectVertex(
        partIndex: Int,
        vertexIndex: Int
    ): Unit = coreGeometryEditor.selectVertex(partIndex, vertexIndex)

    /**
     * Selects the mid-vertex of the segment at the provided [partIndex] and [segmentIndex].
     *
     * @param partIndex The part currently being edited
     * @param segmentIndex Index of the segment within the part.
     */
    public fun selectMidVertex(
        partIndex: Int,
        segmentIndex: Int
    ): Unit = coreGeometryEditor.selectMidVertex(partIndex, segmentIndex)

    /**
     * Moves the currently selected element by the delta specified by the parameters [deltaX]
     * and [deltaY].
     *
     * @param deltaX Offset in x-dimension
     * @param deltaY Offset in y-dimension
     */
    public fun moveSelectedElement(deltaX: Double, deltaY: Double) {
        // The delta overload shifts the selected element by an offset. The Point overload below
        // moves it to an absolute location.
        coreGeometryEditor.moveSelectedElementWithDelta(deltaX, deltaY)
    }

    /**
     * Moves the currently selected element to the point specified by the [newPoint] parameter.
     * This is useful when a new location has to be specified instead of a delta.
     *
     * @param newPoint the new location of the selected element
     */
    public fun moveSelectedElement(
        newPoint: Point
    ): Unit = coreGeometryEditor.moveSelectedElement(newPoint.corePoint)

    /**
     * Inserts a new vertex at the location specified by the [point] parameter.
     *
     * @param point the location of the vertex to be inserted.
     */
    public fun insertVertex(
        point: Point
    ): Unit = coreGeometryEditor.insertVertex(point.corePoint)

    /**
     * Deletes the currently selected element of the geometry.
     */
    public fun deleteSelectedElement() {
        coreGeometryEditor.deleteSelectedElement()
    }

    /**
     * Clears the geometry currently being edited.
     */
    public fun clearGeometry() {
        coreGeometryEditor.clearGeometry()
    }

    /**
     * Clears the current selection.
     */
    public fun clearSelection() {
        coreGeometryEditor.clearSelection()
    }

    /**
     * Rotates the selected element of the geometry by the specified [angle], optionally
     * around the specified [origin].
     *
     * @param angle The angle in degrees by which to rotate the selected element.
     * @param origin The origin point of the rotation, or null.
     */
    public fun rotateSelectedElement(angle: Double, origin: Point? = null) {
        // A null origin is passed on as null, and the core chooses the centre of rotation.
        coreGeometryEditor.rotateSelectedElement(angle, origin?.corePoint)
    }

    /**
     * Scales the selected element of the geometry independently in the x and y dimensions
     * by the scale factors [scaleX] and [scaleY], respectively.
     *
     * @param scaleX The factor by which to scale in x-dimension.
     * @param scaleY The factor by which to scale in y-dimension.
     * @param origin The origin point of the scale transformation, or null.
     */
    public fun scaleSelectedElement(
        scaleX: Double,
        scaleY: Double,
        origin: Point? = null
    ): Unit = coreGeometryEditor.scaleSelectedElement(
        scaleX,
        scaleY,
        origin?.corePoint
    )

    /**
     * Provides a factory to construct the [GeometryEditor] from a
     * [CoreGeometryEditor].
     */
    internal object Factory : WrappingFactory<CoreGeometryEditor, GeometryEditor>(
        { GeometryEditor(it) }
    )
}
