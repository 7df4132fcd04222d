/*
 * A user-controlled on/off setting observed as an Observable<Boolean>.
 */
package com.selbenex.pilotkit.ar

import io.reactivex.rxjava3.core.Observable

interface ArDefault {
    val enabledByUser: Observable<Boolean>

    fun setEnabledByUser(isEnabled: Boolean)
}
