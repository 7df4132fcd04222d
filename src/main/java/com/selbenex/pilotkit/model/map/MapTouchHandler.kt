/*
 * Contract for map touch input: adding or removing long-press callbacks, which may be null, and
 * switching dragging on or off.
 */
package com.selbenex.pilotkit.model.map

import com.sytenix.mapping.view.LongPressEvent

interface MapTouchHandler {
    fun addLongPressListener(listener: ((e: LongPressEvent) -> Unit)?)
    fun removeLongPressListener(listener: ((e: LongPressEvent) -> Unit)?)
    var isDragEnabled: Boolean
}
