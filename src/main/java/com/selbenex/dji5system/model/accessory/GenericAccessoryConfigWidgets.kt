/*
 * Extracts the config-interface widget list from the root widget info. A null list becomes an
 * empty list, so this step never passes on null.
 */
package com.selbenex.dji5system.model.accessory

import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryConfigWidgets : Function<PayloadWidgetInfo, List<PayloadWidget>> {
    override fun apply(rootWidgetInfo: PayloadWidgetInfo): List<PayloadWidget> = rootWidgetInfo.configInterfaceWidgetList ?: emptyList()
}
