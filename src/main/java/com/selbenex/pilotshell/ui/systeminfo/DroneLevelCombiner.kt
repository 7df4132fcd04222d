/*
 * Combines signal inputs into a focus flag, a connection flag and a signal level, with focus fixed
 * at construction. A present optional signal supplies the level; otherwise the level comes from
 * the lesser of the remote and video signals under their ordering.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.Signal.Level

import io.reactivex.rxjava3.functions.Function4

class DroneLevelCombiner(private val focused: Boolean) : Function4<Optional<Signal>, Boolean, Signal, Signal, Triple<Boolean, Boolean, Level>> {
    override fun apply(optional: Optional<Signal>, connected: Boolean, remote: Signal, video: Signal) : Triple<Boolean, Boolean, Level> {
        return Triple(focused, connected, optional.component1()?.level ?: minOf(remote, video).level)
    }
}
