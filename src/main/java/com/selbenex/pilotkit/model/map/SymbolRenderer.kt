/*
 * Renderer that also streams each interactive element as it is added to or removed from the map.
 */
package com.selbenex.pilotkit.model.map

import com.selbenex.pilotkit.model.map.element.InteractiveElement

import io.reactivex.rxjava3.core.Observable

interface SymbolRenderer : Renderer {
    val onElementAdded: Observable<InteractiveElement>
    val onElementRemoved: Observable<InteractiveElement>
}
