/*
 * Keeps only the config widgets whose type is in the pill-button types for settings, then keys
 * them by widget name. If two kept widgets share a name, associateBy keeps the later one.
 */
package com.selbenex.dji5system.model.accessory

import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryWidgetsByName : Function<List<PayloadWidget>, Map<String, PayloadWidget>> {
    override fun apply(
        configWidgets: List<PayloadWidget>
    ): Map<String, PayloadWidget> = configWidgets.filter {
        GenericAccessory.pillButtonWidgetTypesForSettings.contains(it.widgetType)
    }.associateBy {
        it.widgetName
    }
}
