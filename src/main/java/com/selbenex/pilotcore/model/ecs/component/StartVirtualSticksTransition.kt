package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Predicate

internal object StartVirtualSticksTransition : Predicate<List<Boolean>> {
    /**
     * Passes only when element 0 is true and element 1 is false. The list needs at least two
     * elements.
     */
    override fun test(list: List<Boolean>) = list[0] && !list[1]
}
