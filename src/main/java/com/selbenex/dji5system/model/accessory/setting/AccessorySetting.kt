/*
 * Turns a stream of payload widget lists into lists of settings, one for each button, switch,
 * range or list widget, and drops widgets of any other type. Each emitted widget list is rebuilt
 * into a fresh setting list. Switch, range and list settings read their current value by finding
 * their widget by name in later emissions of the same stream. User actions go back through the
 * payload manager.
 */
package com.selbenex.dji5system.model.accessory.setting

import com.selbenex.dji5system.common.extension.resetButton
import com.selbenex.dji5system.common.extension.setWidgetValue
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.StringResource

import dji.sdk.keyvalue.value.payload.WidgetType
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager

import io.reactivex.rxjava3.core.Observable

open class AccessorySetting(private val host: SettingHost, private val configWidgetsObs: Observable<List<PayloadWidget>>, private val manager: IPayloadManager){
    /**
     * Both distinctUntilChanged calls compare with equals. The first skips rebuilding when an
     * equal widget list arrives again, and the second skips emitting a setting list equal to the
     * previous one.
     */
    open fun connectSettings(): Observable<List<Setting>> {
        return configWidgetsObs
            .distinctUntilChanged()
            .map { configWidgetsList ->  getBaseConfigSettings(configWidgetsList) }
            .distinctUntilChanged()
    }

    /**
     * Settings keep the order of the widgets in the input, and an empty widget list yields an
     * empty setting list.
     */
    protected fun getBaseConfigSettings(configWidgetsList: List<PayloadWidget>): List<Setting> {
        val dynamicSettings = mutableListOf<Setting>()

        configWidgetsList.forEach { widget ->
            val setting = when (widget.widgetType) {
                WidgetType.BUTTON -> {
                    BaseActionSetting(
                        host,
                        widget.widgetName,
                        StringResource(widget.widgetName),
                        StringResource(widget.widgetName),
                        Observable.just(true),
                        onTrigger = {
                            // a button press is sent as a value and then released again
                            manager.setWidgetValue(widget).andThen(manager.resetButton(widget))
                        })
                }

                // The switch reads as on only when the matching widget reports 1, so a missing
                // widget or any other value reads as off; for example, a widgetValue of 2 shows
                // off.
                WidgetType.SWITCH -> {
                    BaseToggleSetting(
                        host,
                        widget.widgetName,
                        StringResource(widget.widgetName),
                        configWidgetsObs
                            .map { configWidgets ->
                                configWidgets.firstOrNull {
                                    it.widgetName == widget.widgetName
                                }?.widgetValue == 1
                            }
                            .distinctUntilChanged(),
                        setValue = {
                            manager.setWidgetValue(widget, when (it) {
                                true -> 1
                                else -> 0
                            })
                        })
                }

                WidgetType.RANGE -> {
                    BaseRangeSetting(
                        host,
                        widget.widgetName,
                        StringResource(widget.widgetName),
                        Observable.just(0..100),
                        configWidgetsObs
                            .map { configWidgets ->
                                configWidgets.firstOrNull {
                                    it.widgetName == widget.widgetName
                                }?.widgetValue ?: 0
                            }
                            .distinctUntilChanged().mapNull(),
                        setValue = {
                            manager.setWidgetValue(widget, it)
                        },
                        isPreemptive = true)
                }

                WidgetType.LIST -> {
                    BaseSelectSetting(
                        host,
                        widget.widgetName,
                        StringResource(widget.widgetName),
                        getResource = {
                            StringResource(subItemsName)
                        },
                        widget.subItemsList,
                        getValue = configWidgetsObs
                            .map { configWidgets ->
                                widget.subItemsList[configWidgets.firstOrNull {
                                    it.widgetName == widget.widgetName
                                }?.widgetValue ?: 0]
                                    }
                            .distinctUntilChanged(),
                        setValue = {
                            manager.setWidgetValue(widget, widget.subItemsList.indexOf(it))
                        })
                }

                else -> null
            }
            // Widgets of unhandled types produced null above and are skipped here.
            setting?.let { dynamicSettings.add(setting) }
        }
        return dynamicSettings
    }

}
