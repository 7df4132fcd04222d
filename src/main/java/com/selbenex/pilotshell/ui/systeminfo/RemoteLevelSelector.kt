/*
 * An Rx Function that turns a remote controller into its stream of remote signal levels, returned
 * as a source for switching or flattening operators.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.remotecontroller.RemoteController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object RemoteLevelSelector : Function<RemoteController, ObservableSource<Signal>> {
    override fun apply(t: RemoteController): ObservableSource<Signal> {
        return t.remoteLevel
    }
}
