/*
 * Links each map graphic to the interactive element and touch point it represents, using one
 * shared concurrent map that all four extension functions below read or write.
 */
package com.selbenex.pilotkit.model.map

import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import java.util.concurrent.ConcurrentHashMap

data class ElementTouchPoint(val element: InteractiveElement, val touchPoint: TouchPoint) {
    companion object {
        // store graphic - touchpoint
        private val graphicToElementTouchPoints = ConcurrentHashMap<Graphic, ElementTouchPoint>()

        fun Graphic.addTouchpoint(element: InteractiveElement, tp: TouchPoint) {
            addElementTouchPoint(ElementTouchPoint(element, tp))
        }

        fun Graphic.addElementTouchPoint(elementTouchPoint: ElementTouchPoint) {
            // Registering a second pair on the same graphic replaces the earlier one.
            graphicToElementTouchPoints[this] = elementTouchPoint
        }

        fun Graphic.getElementTouchPoint(): ElementTouchPoint? {
            return graphicToElementTouchPoints[this]
        }

        fun Graphic.removeElementTouchpoint(): ElementTouchPoint? {
            // Entries stay in the shared map until they are removed here; this returns null if the
            // graphic had no entry.
            return graphicToElementTouchPoints.remove(this)
        }
    }
}
