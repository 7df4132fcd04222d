/*
 * Turns the available widgets, keyed by name, and each button's selected widget name into the set
 * of IDs of buttons that are currently usable.
 */
package com.selbenex.dji5system.model.accessory

import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import io.reactivex.rxjava3.functions.BiFunction

private object GenericAccessoryActiveButtonIds : BiFunction<Map<String, PayloadWidget>, Map<String, String>, Set<String>> {
    override fun apply(
        widgetsByName: Map<String, PayloadWidget>,
        buttonSelectionsById: Map<String, String>
    ): Set<String> {
        // An empty widget map gives no active buttons, even for buttons mapped to the unlock
        // marker.
        if (widgetsByName.isEmpty()) return emptySet()

        val availableWidgetNames = widgetsByName.keys
        // A button is active when mapped to unlock or to a widget that is still available
        return buttonSelectionsById.entries.mapNotNull { (buttonId, selectedWidgetName) ->
            buttonId.takeIf {
                // Given widgets {A} and selections {b1: A, b2: B, b3: __unlock__}, the result is
                // {b1, b3}.
                selectedWidgetName == "__unlock__" ||
                    selectedWidgetName in availableWidgetNames
            }
        }.toSet()
    }
}
