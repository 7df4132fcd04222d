/*
 * Turns a payload's main-interface widgets into pill buttons and sends user actions back through
 * the payload manager. The widget list is fetched once, shared, and replayed. subPills combines it
 * with the selected sub-pill name to build one button per supported widget. LIST widgets get a
 * list overlay, RANGE widgets get a range overlay, and SWITCH and BUTTON widgets become child
 * pills that write values when triggered. Every subscription is added to rxDisposable, so destroy
 * ends the shared fetch and any pending writes.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observeWidgetInfo
import com.selbenex.dji5system.common.extension.resetButton
import com.selbenex.dji5system.common.extension.setWidgetValue
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.accessory.AbstractAccessory
import com.selbenex.pilotkit.model.accessory.AccessoryType
import com.selbenex.pilotkit.model.ui.pill.ChildPillButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.accessory.OverlayListItem
import dji.sdk.keyvalue.value.payload.WidgetType
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

open class BaseAccessory(
    private val manager: IPayloadManager,
    name: String,
    protected val type: AccessoryType = getAccessoryType(accessoryName = name),
): AbstractAccessory(name, type), Destroyable, Dji5Component {

    private companion object {
        private val supportedWidgetTypes = setOf(
            WidgetType.BUTTON,
            WidgetType.SWITCH,
            WidgetType.LIST,
            WidgetType.RANGE
        )

        /**
         * The branches are checked in order, so earlier ones win. For example, "FT30" also
         * contains "T30", but it becomes Dropper because the Dropper branch comes first. Names
         * that match no branch fall through to the generic type.
         */
        fun getAccessoryType(accessoryName: String): AccessoryType {
            return when {
                accessoryName.contains("BK30") ||
                accessoryName.contains("FT30") ||
                accessoryName.contains("TH4") -> AccessoryType.Dropper

                accessoryName.contains("IR10") ||
                accessoryName.contains("LP12") ||
                accessoryName.contains("T30") ||
                accessoryName.contains("T60") ||
                accessoryName.startsWith("GL") -> AccessoryType.Light

                // Matches only the exact name "V1". Names that merely contain it do not match.
                accessoryName == "V1" -> AccessoryType.Speaker

                else -> AccessoryType.getGenericType(accessoryName)
            }
        }
    }

    protected val rxDisposable: CompositeDisposable = CompositeDisposable()


    /**
     * If the payload reports a null widget list, it is treated as empty, so subPills emits no
     * buttons instead of failing.
     */
    protected val mainWidgets: Observable<List<PayloadWidget>> = manager.observeWidgetInfo()
        .delayReplayAutoConnect()
        .map { it.mainInterfaceWidgetList ?: emptyList() }
        .doOnError { log.e("Error retrieving mainWidgets", it) }


    /**
     * Emits again whenever either the selected name or the widget list changes. Widgets whose type
     * is not in supportedWidgetTypes produce no button.
     */
    override val subPills: Observable<List<PillButton>> = Observables.combineLatest(
        selectedSubPill, mainWidgets
    )
    { selectedWidgetName, widgets ->
        widgets.filter { widget -> widget.widgetType in supportedWidgetTypes }.map { widget ->
            when (widget.widgetType) {
                WidgetType.LIST -> {
                    // When this LIST widget is the selected one, overlayContent is refreshed from
                    // the latest widget state, so its highlighted item follows the payload's
                    // current value.
                    if (selectedWidgetName == widget.widgetName) {
                        overlayContent.accept(getOverlayContent(widget))
                    }

                    // widgetValue is used as an index into subItemsList, so the pill shows the
                    // icon of the currently chosen sub-item.
                    getPillButtonWithListOverlay(
                        selected = selectedWidgetName!!,
                        name = widget.widgetName,
                        icon = getIconResource(
                            name = widget.widgetName,
                            path = widget.subItemsList[widget.widgetValue]
                                .subItemsIconFilePath.unSelectedIconPath
                        ),
                        newContent = { getOverlayContent(widget) }
                    )
                }
                // Each value change sends one write to the payload, with no debouncing.
                WidgetType.RANGE -> {
                    getPillButtonWithRangeOverlay(
                        selected = selectedWidgetName!!,
                        name = widget.widgetName,
                        value = widget.widgetValue,
                        icon = getIconResource(
                            name = widget.widgetName,
                            path = widget.iconFilePath.unSelectedIconPath
                        ),
                        onValueChanged = { value ->
                            rxDisposable += manager.setWidgetValue(widget, value).execute()
                        }
                    )
                }
                else -> {
                    // Only a SWITCH whose value is 1 shows as enabled. BUTTON pills always show as
                    // not enabled.
                    val selected = widget.widgetType == WidgetType.SWITCH && widget.widgetValue == 1
                    getChildPillButton(isEnabled = selected, widget = widget)
                }
            }
        }
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Hook for subclasses. It runs at subscription time, before the widget write is issued.
     */
    protected open fun onChildPillClicked(widget: PayloadWidget, enabled: Boolean) = Unit

    /**
     * Waits 2 seconds before subscribing and resubscribes up to 5 times on error. The last item is
     * replayed to later subscribers. The upstream connects when the first subscriber arrives, and
     * that connection's disposable goes into rxDisposable so destroy cuts it.
     */
    protected fun <T: Any> Observable<T>.delayReplayAutoConnect(): Observable<T> =
        delaySubscription(2, TimeUnit.SECONDS)
            .retry(5)
            .replay(1)
            .autoConnect(1, rxDisposable::add)

    /**
     * The pill's name resource is chosen by getIconResource, which depends on the widget's current
     * value. Triggering the pill clears the sub-pill selection before the write is sent.
     */
    private fun getChildPillButton(
        isEnabled: Boolean,
        widget: PayloadWidget,
    ): ChildPillButton = ChildPillButton(
        name = getIconResource(widget),
        priority = 1,
        isEnabled = isEnabled,
        onTrigger = { enabled ->
            clearSelectedSubPill()
            rxDisposable += triggerToggleOrButtonPill(widget, enabled).execute()
        }
    )

    /**
     * defer builds the work anew on each subscription, so the hook and the choice of write reflect
     * the widget's state at that moment.
     */
    protected fun triggerToggleOrButtonPill(
        widget: PayloadWidget,
        enabled: Boolean,
    ): Completable = Completable.defer {
        onChildPillClicked(widget, enabled)

        when (widget.widgetType) {
            WidgetType.SWITCH -> {
                // A SWITCH is written as 1 when enabled and 0 when disabled.
                manager.setWidgetValue(widget, if (enabled) 1 else 0
                )
            }

            WidgetType.BUTTON -> {
                // Reset the button immediately after setting the value
                Completable.concatArray(
                    manager.setWidgetValue(widget),
                    manager.resetButton(widget)
                )
            }

            // RANGE and LIST writes happen through their overlays, so triggering them here only
            // runs the hook.
            WidgetType.RANGE,
            WidgetType.LIST -> Completable.complete()
            else -> Completable.complete()
        }
    }

    /**
     * Widgets other than SWITCH or BUTTON are ignored and do not clear the selection.
     */
    protected fun triggerChildPillAction(widget: PayloadWidget) {
        if (
            widget.widgetType != WidgetType.SWITCH &&
            widget.widgetType != WidgetType.BUTTON
        ) return

        clearSelectedSubPill()
        // A BUTTON is always pressed with enabled true. A SWITCH flips its state: value 1 gives
        // false (turn off), and any other value gives true.
        val enabled = widget.widgetType == WidgetType.BUTTON ||
            widget.widgetValue != 1
        rxDisposable += triggerToggleOrButtonPill(widget, enabled).execute()
    }

    private fun getIconResource(widget: PayloadWidget): Resource {
        // A value of 1 picks the selected icon. Any other value, including values greater than 1,
        // picks the unselected icon.
        val iconPath = if (widget.widgetValue == 1) {
            widget.iconFilePath.selectedIconPath
        } else {
            widget.iconFilePath.unSelectedIconPath
        }
        return getIconResource(widget.widgetName, iconPath)
    }

    /**
     * Builds one overlay item per sub-item. Only the item whose index equals widgetValue is marked
     * enabled. Triggering an item writes its position, found with indexOf, so picking the third
     * item writes 2.
     */
    private fun getOverlayContent(widget: PayloadWidget) = widget.subItemsList.mapIndexed { index, items ->
        OverlayListItem(
            name = items.subItemsName,
            unselectedIconPath = items.subItemsIconFilePath.unSelectedIconPath,
            selectedIconPath = items.subItemsIconFilePath.selectedIconPath,
            isEnabled = index == widget.widgetValue,
            onTrigger = {
                rxDisposable += manager.setWidgetValue(widget, widget.subItemsList.indexOf(items)
                ).execute()
            }
        )
    }
}
