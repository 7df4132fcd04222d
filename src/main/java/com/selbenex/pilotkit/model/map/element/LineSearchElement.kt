/*
 * Search figure with custom edges and an observable, mutable line width.
 */
package com.selbenex.pilotkit.model.map.element

import io.reactivex.rxjava3.core.Observable

interface LineSearchElement : SarElement, CustomEdgeElement {
    val onWidthChanged: Observable<Float>
    var width: Float
}
