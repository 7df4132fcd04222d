/*
 * Interactive marker whose type can be changed, with a stream of type changes.
 */
package com.selbenex.pilotkit.model.map.element

import com.selbenex.pilotkit.model.map.marker.MarkerType

import io.reactivex.rxjava3.core.Observable

interface MarkerElement : InteractiveElement {
    var onTypeChanged: Observable<MarkerType>

    var type: MarkerType
}
