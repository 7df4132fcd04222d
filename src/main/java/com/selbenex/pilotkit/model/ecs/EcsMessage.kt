/*
 * Pairs a colored message text with an optional action that returns a Completable to run.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Completable

data class EcsMessage(
    val color: Color,
    val text: Resource,
    val action: (() -> Completable)? = null
) {
    enum class Color {
        None, Blue, Green, Yellow, Magenta, Red, Crimson
    }

    /**
     * Takes an Int resource id and wraps it in LocalizedResource before delegating to the main
     * constructor.
     */
    constructor(color: Color, text: Int, action: (() -> Completable)? = null)
            : this(color, LocalizedResource(text), action)
}
