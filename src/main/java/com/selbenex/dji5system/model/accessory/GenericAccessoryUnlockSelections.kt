/*
 * Returns the IDs of buttons whose selection is the unlock marker; an empty map, or a map without
 * such a selection, gives an empty set.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryUnlockSelections : Function<Map<String, String>, Set<String>> {
    override fun apply(
        buttonSelectionsById: Map<String, String>
    ): Set<String> = buttonSelectionsById.filterValues { it == "__unlock__" }.keys
}
