/*
 * Wraps a DJI payload as an accessory, turning its widget lists into settings and pill buttons.
 * connect builds settings from the config widgets at once, schedules a delayed read of the main
 * widgets into mainWidgets, and registers the pill button with an aircraft system. subPills is
 * recomputed whenever mainWidgets or the selected sub pill changes. Every user action writes a
 * widget value and then re-reads the main widgets, so the pills follow the payload's new state.
 * All subscriptions share rxDisposable, which disconnect disposes before destroying settings and
 * removing the pill.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.observeWidgetValue
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.accessory.AbstractAccessory
import com.selbenex.pilotkit.model.accessory.AccessoryType
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.ChildPillButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.accessory.OverlayListItem
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.payload.PayloadWidget
import dji.common.payload.PayloadWidget.PayloadWidgetType
import dji.sdk.payload.Payload
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

class GenericAccessory(
    private val payload: Payload,
    accessoryType: AccessoryType
): AbstractAccessory(payload.payloadProductName, accessoryType), Connectable, DpsComponent, SettingHost {
    companion object {
        /**
         * Checks run in order, so an id containing "TH4" is a Dropper even if it starts with "GL".
         * For example, "GL60" and "XIR10" become Light, and any other id goes to getGenericType.
         */
        fun getAccessoryType(accessoryId: String): AccessoryType {
            return when {
                accessoryId.contains("TH4") -> AccessoryType.Dropper
                accessoryId.startsWith("GL") || accessoryId.contains("IR10") -> AccessoryType.Light
                else -> AccessoryType.getGenericType(accessoryId)
            }
        }
    }

    private val rxDisposable = CompositeDisposable()

    /**
     * Starts as an empty array so combineLatest in subPills has a value on this side before the
     * first delayed read arrives.
     */
    private val mainWidgets: BehaviorRelay<Array<PayloadWidget>> = BehaviorRelay.createDefault(arrayOf())
    /**
     * Has no initial value, so settings.value stays null until connect runs; reemitSettings and
     * disconnect guard for that.
     */
    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create()

    /**
     * Only BUTTON, SWITCH, LIST and RANGE widgets become pills, in the payload's array order; all
     * other types are dropped.
     */
    override val subPills: Observable<List<PillButton>> =
        Observables.combineLatest(selectedSubPill, mainWidgets).map { (s, widgets) ->
            widgets.filter { widget ->
                widget.widgetType == PayloadWidgetType.BUTTON ||
                widget.widgetType == PayloadWidgetType.SWITCH ||
                widget.widgetType == PayloadWidgetType.LIST ||
                widget.widgetType == PayloadWidgetType.RANGE
            }.map { widget ->
                when (widget.widgetType) {
                    PayloadWidgetType.LIST -> {
                        // Side effect inside the mapping: while this LIST pill is the selected
                        // one, every recomputation pushes fresh overlay items, so an open overlay
                        // shows the current widgetValue.
                        if (selectedSubPill.value == widget.name) {
                            overlayContent.accept(getOverlayContent(widget))
                        }

                        // The icon comes from the detail sub item at index widgetValue; if that
                        // item has no icon set, the spotlight drawable is used instead.
                        getPillButtonWithListOverlay(s, widget.name ?: "",
                            widget.detailSubItems[widget.widgetValue]?.icon_file_set?.icon_file_name_unselected?.let { getIconResource(widget.name, it) }
                                ?: StringIconResource(R.drawable.ic_accessory_spotlight, widget.name, true)) {
                            getOverlayContent(widget)
                        }
                    }
                    PayloadWidgetType.RANGE -> {
                        // Each slider change is written straight to the payload with no re-read of
                        // the widgets.
                        getPillButtonWithRangeOverlay(s, widget.name, widget.widgetValue,
                        widget.iconFileSets?.icon_file_name_unselected?.let { getIconResource(widget.name, it) }
                            ?: StringIconResource(R.drawable.ic_accessory_spotlight, widget.name, true)) {
                        rxDisposable += payload.setWidgetValue(widget, it).execute() }
                    }
                    else -> getChildPillButton(isEnabled = widget.widgetType == PayloadWidgetType.SWITCH && widget.widgetValue == 1, widget)
                }
            }
        }

    /**
     * Widgets of unsupported types map to null and are skipped by mapNotNull.
     */
    private fun createSettings(configWidgetsList: Array<PayloadWidget>): List<Setting> = configWidgetsList.mapNotNull { widget ->
        when (widget.widgetType) {
            // Writes 1 and, once that write completes, writes 0, so the button acts as a press
            // followed by a release.
            PayloadWidgetType.BUTTON -> BaseActionSetting(this, widget.name, StringResource(widget.name), StringResource(widget.name), Observable.just(true)) {
                payload.setWidgetValue(widget, 1).doOnComplete { rxDisposable += payload.setWidgetValue(widget, 0).execute() }
            }
            PayloadWidgetType.SWITCH -> BaseToggleSetting(this, widget.name, StringResource(widget.name), payload.observeWidgetValue(widget).map { it == 1 }) {
                payload.setWidgetValue(widget, if (it) 1 else 0)
            }
            // The payload value is an index into subItems. For example, with ["Low","High"], a
            // value of 1 shows "High", and choosing "Low" writes indexOf("Low") = 0.
            PayloadWidgetType.LIST -> BaseSelectSetting(this, widget.name, StringResource(widget.name), ::StringResource, widget.subItems,
                payload.observeWidgetValue(widget).map { widget.subItems[it] as String }) {
                payload.setWidgetValue(widget, widget.subItems.indexOf(it))
            }
            // The range is fixed at 0..100 whatever the widget reports.
            PayloadWidgetType.RANGE -> BaseRangeSetting(this, widget.name, StringResource(widget.name), Observable.just(0..100),
                payload.observeWidgetValue(widget).mapNull(), { payload.setWidgetValue(widget, it) })
            else -> null
        }
    }

    /**
     * Every combined emission adds the pill again under the same id, but only once at least one
     * sub pill exists.
     */
    override fun connect() {
        refreshConfigWidgets()
        refreshMainWidgets()

        rxDisposable += Observables.combineLatest(pillButton, subPills).subscribe { (button, pills) ->
            if (pills.isNotEmpty()) {
                // Prefer the aircraft system of the current scope, otherwise use the root scope
                val scope: Scope? = scopeHolder.scope.get()
                (scope?.get<DpsAircraftSystem>() ?: getKoin().rootScope.get<DpsAircraftSystem>()).addPillButton(id, button)
            }
        }
    }

    private fun refreshConfigWidgets() {
        payload.configInterfaceWidgets?.let {
            settings.accept(createSettings(it))
        } ?: log.e("No configInterfaceWidgets found for $id")
    }

    private fun refreshMainWidgets() {
        // Reads mainInterfaceWidgets 500 ms after the call. An empty result is ignored, so the
        // previous widgets stay shown.
        rxDisposable += Observable.timer(500, TimeUnit.MILLISECONDS).map {
            payload.mainInterfaceWidgets
        }.execute {
            if (it.isNotEmpty()) mainWidgets.accept(it)
        }
    }

    override fun disconnect() {
        // Disposing first stops the pill subscription, so it cannot add the pill again after the
        // removal below.
        rxDisposable.dispose()
        settings.value?.forEach { it.destroy() }
        // Prefer the aircraft system of the current scope, otherwise use the root scope
        val scope: Scope? = scopeHolder.scope.get()
        (scope?.get<DpsAircraftSystem>() ?: getKoin().rootScope.get<DpsAircraftSystem>()).removePillButton(id)
    }

    override fun enablePolling(enable: Boolean) {
        // Selects SettingHost's implementation explicitly among this class's supertypes.
        super<SettingHost>.enablePolling(enable)
    }

    override fun reemitSettings() {
        // Pushes the same list again so subscribers redraw. This does nothing before connect has
        // built the settings.
        settings.value?.let {
            settings.accept(it)
        }
    }

    override fun updateSelectedSubPill(pill: String, enabled: Boolean) {
        super.updateSelectedSubPill(pill, enabled)
        // Re-reads the widgets so that subPills recomputes with the new selection.
        refreshMainWidgets()
    }

    /**
     * Clears the selection, then writes the value. A SWITCH writes the toggle state and a BUTTON
     * writes 1 with no reset to 0, unlike the action setting. Other types write nothing.
     */
    private fun getChildPillButton(isEnabled: Boolean, widget: PayloadWidget) = ChildPillButton(getIconResource(widget), 1, isEnabled) { toggle ->
        clearSelectedSubPill()

        if (widget.widgetType == PayloadWidgetType.SWITCH) {
            rxDisposable += payload.setWidgetValue(widget, if (toggle) 1 else 0).execute()
        } else if (widget.widgetType == PayloadWidgetType.BUTTON) {
            rxDisposable += payload.setWidgetValue(widget, 1).execute()
        }

        refreshMainWidgets()
    }

    /**
     * Builds one item per detail sub item and marks as selected the one whose index equals
     * widgetValue.
     */
    private fun getOverlayContent(widget: PayloadWidget) = widget.detailSubItems.mapIndexed { index, it ->
        OverlayListItem(
            it.item_name,
            it.icon_file_set?.icon_file_name_unselected ?: "",
            it.icon_file_set?.icon_file_name_selected ?: "",
            index == widget.widgetValue
        ) { _ ->
            rxDisposable += payload.setWidgetValue(widget, widget.detailSubItems.indexOf(it)).execute()
            // Clicking writes the index of the first equal item in detailSubItems, then re-reads
            // the widgets so the pills and overlay refresh.
            refreshMainWidgets()
        }
    }

    private fun getIconResource(widget: PayloadWidget): Resource {
        widget.iconFileSets?.let { sets ->
            val icon = if (widget.widgetValue == 1) sets.icon_file_name_selected else sets.icon_file_name_unselected
            icon?.let {
                return getIconResource(widget.name, it)
            }
        }

        log.e("No iconFileSets found for ${widget.name}")
        // Without a usable icon file, the widget name is shown as text.
        return StringResource(widget.name)
    }
}
