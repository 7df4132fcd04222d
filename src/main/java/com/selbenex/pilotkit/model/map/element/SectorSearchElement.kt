/*
 * Sector search figure with a mutable, observable radius.
 */
package com.selbenex.pilotkit.model.map.element

import io.reactivex.rxjava3.core.Observable

interface SectorSearchElement : SarElement {

    val onRadiusChanged: Observable<Float>
    var radius: Float
}
