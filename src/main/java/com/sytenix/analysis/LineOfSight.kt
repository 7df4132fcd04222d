package com.sytenix.analysis

import com.sytenix.Color
import com.sytenix.internal.jni.CoreLineOfSight
import com.sytenix.internal.jni.CoreTargetVisibilityChangedCallbackListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Base class for line of sight classes.
 */
public sealed class LineOfSight(
    internal val coreLineOfSight: CoreLineOfSight
) : Analysis(coreLineOfSight) {

    /**
     * Seeded from the core's current value so collectors see the state before the first change
     * callback.
     */
    private val _targetVisibility: MutableStateFlow<LineOfSightTargetVisibility> =
        MutableStateFlow(LineOfSightTargetVisibility.Factory.convertToPublic(coreLineOfSight.targetVisibility))

    /**
     * The visibility of the target.
     */
    public val targetVisibility: StateFlow<LineOfSightTargetVisibility> = _targetVisibility.asStateFlow()

    /**
     * Kept as a property so the listener stays reachable for the lifetime of this analysis.
     */
    private val targetVisibilityChangedCallbackListener = CoreTargetVisibilityChangedCallbackListener {
        // A null visibility from the core throws here.
        _targetVisibility.value = LineOfSightTargetVisibility.Factory.convertToPublic(it!!)
    }

    /**
     * Placed after the flow and listener declarations so both are initialized before the core can
     * call back.
     */
    init {
        coreLineOfSight.setTargetVisibilityChangedCallback(targetVisibilityChangedCallbackListener)
    }

    /**
     * These are static core settings. Changing them affects every line of sight analysis, not one
     * instance.
     */
    public companion object {

        /**
         * The color used when the target is obstructed.
         */
        public var obstructedColor: Color
            get() = Color.Factory.convertToPublic(CoreLineOfSight.getObstructedColor())!!
            set(value) {
                // No local copy is kept, so the getter always reads back from the core.
                CoreLineOfSight.setObstructedColor(value.coreColor)
            }

        /**
         * The color used when the target is visible.
         */
        public var visibleColor: Color
            get() = Color.Factory.convertToPublic(CoreLineOfSight.getVisibleColor())!!
            set(value) {
                CoreLineOfSight.setVisibleColor(value.coreColor)
            }

        /**
         * The width of the line of sight line.
         */
        public var lineWidth: Float
            get() = CoreLineOfSight.getLineWidth()
            set(value) {
                // No range check is done here. The value goes straight to the core.
                CoreLineOfSight.setLineWidth(value)
            }
    }

    /**
     * The factory that creates a [LineOfSight].
     */
    public object Factory : LineOfSightFactory()
}
