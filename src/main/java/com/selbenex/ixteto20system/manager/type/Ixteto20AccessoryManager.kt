/*
 * Exposes the current accessory as a stream, which may be empty when none is present.
 */
package com.selbenex.ixteto20system.manager.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.accessory.Accessory

import io.reactivex.rxjava3.core.Observable

interface Ixteto20AccessoryManager {

    val accessory: Observable<Optional<Accessory>>
}
