/*
 * Describes an accessory: its id, localized name, a stream of pill buttons, an optional overlay
 * fragment and an optional secondary pill button stream.
 */
package com.selbenex.pilotkit.model.accessory

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Observable

interface Accessory {

    companion object {

        /**
         * Key for an accessory's [id].
         */
        const val ID_KEY = "id"
    }

    val id: String

    val name: Resource

    val pillButton: Observable<PillButton>

    val overlayFragment: Fragment?
        get() = null

    /**
     * By default this emits one Optional wrapping null, so accessories without a second button
     * still emit a value.
     */
    val secondaryPillButton: Observable<Optional<PillButton>>
        get() = Observable.just(Optional(null))
}
