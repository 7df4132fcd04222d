/*
 * Unwraps an optional ops hub symbol with a non-null assertion, so it must receive only optionals
 * that have already passed the has-symbol filter.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import io.reactivex.rxjava3.functions.Function

private object GenericAccessorySymbolValue : Function<Optional<OpsHubSymbol>, OpsHubSymbol> {
    override fun apply(symbol: Optional<OpsHubSymbol>): OpsHubSymbol = symbol.value!!
}
