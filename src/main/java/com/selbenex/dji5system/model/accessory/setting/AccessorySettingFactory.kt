/*
 * Builds an AccessorySetting from a settings host, a stream of widget lists and a stream of widget
 * info, so callers can swap in their own implementation.
 */
package com.selbenex.dji5system.model.accessory.setting

import com.selbenex.pilotkit.model.setting.host.SettingHost

import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import dji.v5.manager.aircraft.payload.widget.PayloadWidget

import io.reactivex.rxjava3.core.Observable

fun interface AccessorySettingFactory {
    fun create(host: SettingHost, configWidgets: Observable<List<PayloadWidget>>, widgetInfoObserver: Observable<PayloadWidgetInfo>):AccessorySetting

}
