/*
 * Adapts a Kotlin function into a LiveData Observer whose equals and hashCode follow the wrapped
 * function, so adapters over the same function compare equal.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Any observer that also implements FunctionAdapter can match, not only this class.
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false
        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
