/*
 * Combines the widgets-by-name map and the button selections map into a Pair without changing
 * either, so a later step can read both latest values together.
 */
package com.selbenex.dji5system.model.accessory

import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import io.reactivex.rxjava3.functions.BiFunction

private object GenericAccessoryMappedWithLockState : BiFunction<Map<String, PayloadWidget>, Map<String, String>, Pair<Map<String, PayloadWidget>, Map<String, String>>> {
    override fun apply(
        widgetsByName: Map<String, PayloadWidget>,
        buttonSelectionsById: Map<String, String>
    ): Pair<Map<String, PayloadWidget>, Map<String, String>> = Pair(widgetsByName, buttonSelectionsById)
}
