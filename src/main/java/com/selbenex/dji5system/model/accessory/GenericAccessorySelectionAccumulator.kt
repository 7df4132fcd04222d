/*
 * Adds each (button ID, widget name) pair to the running selections in a new map; a repeated
 * button ID overwrites its earlier widget name.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.BiFunction

private object GenericAccessorySelectionAccumulator : BiFunction<Map<String, String>, Pair<String, String>, Map<String, String>> {
    override fun apply(
        current: Map<String, String>,
        incoming: Pair<String, String>
    ): Map<String, String> = current + incoming
}
