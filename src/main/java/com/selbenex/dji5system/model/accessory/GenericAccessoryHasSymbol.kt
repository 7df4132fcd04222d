/*
 * Keeps only optional ops hub symbols that hold a value. The symbol unwrapper's non-null assertion
 * depends on this filter running first.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import io.reactivex.rxjava3.functions.Predicate

private object GenericAccessoryHasSymbol : Predicate<Optional<OpsHubSymbol>> {
    override fun test(symbol: Optional<OpsHubSymbol>): Boolean = symbol.value != null
}
