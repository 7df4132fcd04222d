/*
 * Destroyable link drawn between an owning interactive element and the element it links to, with
 * observable state and target changes, show and hide controls, and a dispose step.
 */
package com.selbenex.pilotkit.model.map.element

import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.common.Destroyable

import io.reactivex.rxjava3.core.Observable

interface Edge : Destroyable {
    val onStateChanged: Observable<EdgeState>
    val onLinkToChanged: Observable<InteractiveElement>  // e.g. when InteractiveElement.location changes

    val graphics: List<Graphic?>
    val owner: InteractiveElement

    var state: EdgeState
    var linkTo: InteractiveElement

    fun show()
    fun hide()

    fun dispose()
}
