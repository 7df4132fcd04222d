/*
 * Exposes a payload's widgets as a light accessory. Three separate, replayed streams of the
 * manager's widget info feed both the on/off state and every write, and each stream starts 10
 * seconds after its first subscriber. The switch widget is found by name in the config list or,
 * when no name is given, by its position in that list. Writes take one snapshot, find the widget
 * and hand it to the manager, so they wait until widget info has arrived. The pill button mirrors
 * the state and starts writes on tap, and destroy() ends connections, pending writes and settings.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.common.extension.observeWidgetInfo
import com.selbenex.dji5system.common.extension.setWidgetValue
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

/**
 * The accessory for the spotlight.
 *
 * @property manager the payload manager
 * @property index the index of the light switch setting in the config
 * @property firmwareName the name of the light switch qs
 */
abstract class AbstractLightAccessory(
        private val manager: IPayloadManager,
        private val index: Int = -1,
        private val firmwareName: String? = null
) : Destroyable, LightAccessory, SettingHost {

    /**
     * Holds writes started from pill button taps and the widget-info connections until destroy().
     */
    val rxDisposable = CompositeDisposable()

    /**
     * The main widgets (qs) by name.
     */
    protected val mainWidgetsByName: Observable<Map<String, PayloadWidget>> = manager.observeWidgetInfo()
            .map { widgetInfo -> widgetInfo.mainInterfaceWidgetList.associateBy { it.widgetName } }
            .delaySubscription(10, TimeUnit.SECONDS)
            .replay(1)
            .autoConnect(1) { rxDisposable += it }

    /**
     * The widgets for the accessory.
     */
    protected val widgets: Observable<List<PayloadWidget>> = manager.observeWidgetInfo()
            .map { widgetInfo -> widgetInfo.configInterfaceWidgetList }
            .delaySubscription(10, TimeUnit.SECONDS)
            .replay(1)
            .autoConnect(1) { rxDisposable += it }

    /**
     * The widgets for the accessory by name.
     */
    protected val widgetsByName: Observable<Map<String, PayloadWidget>> = manager.observeWidgetInfo()
            .map { widgetInfo -> widgetInfo.configInterfaceWidgetList.associateBy { it.widgetName } }
            .delaySubscription(10, TimeUnit.SECONDS)
            .replay(1)
            .autoConnect(1) { rxDisposable += it }

    /**
     * Emits if the spotlight is enabled.
     */
    final override val isEnabled: Observable<Boolean> = (if (null != firmwareName) {
            // A missing widget reads as off, so the state is true only when the named widget
            // exists and holds exactly 1.
            widgetsByName.map { widgetsByName ->
                widgetsByName[lightSwitchName()]?.widgetValue == 1
            }
        } else {
            // This branch is chosen once from the constructor's firmwareName, so overriding
            // lightSwitchName() changes where setEnabled writes but not which branch is read here.
            widgets.map { widgets ->
                widgets[lightSwitchIndex()].widgetValue == 1
            }
        })
            .observeWidgetState()

    /**
     * The spotlight pill button.
     */
    override val pillButton: Observable<PillButton> = isEnabled
            .map { enabled ->
                return@map SimplePillButton(
                        LocalizedIconResource(
                                R.drawable.ic_accessory_spotlight,
                                R.string.spotlight,
                                true
                        ),
                        2,
                        enabled,
                        { rxDisposable += setEnabled(it).execute() }
                )
            }

    /**
     * The settings for the spotlight.
     */
    override val settings = BehaviorRelay.create<List<Setting>>()

    override fun destroy() {
        // Disposing stops the shared widget-info connections and any writes still running.
        // Anything added afterwards, such as a write from a later tap, is disposed as soon as it
        // is added.
        rxDisposable.dispose()
        // Only the list the relay currently holds is destroyed, and nothing happens if no list was
        // ever published.
        settings.value?.forEach { it.destroy() }
    }

    override fun reemitSettings() {
        // Pushes the same list again so current observers receive it once more. Does nothing until
        // a list exists.
        settings.value?.let { settings.accept(it) }
    }

    /**
     * Open so subclasses can supply a position other than the constructor's, which defaults to -1.
     */
    open fun lightSwitchIndex(): Int = index

    open fun lightSwitchName(): String? = firmwareName

    // region LightAccessory

    override fun setEnabled(enabled: Boolean): Completable =
        if (null != lightSwitchName()) {
            // take(1) gets the replayed latest map, or waits for the first one after the 10 second
            // delay, and then completes.
            widgetsByName.take(1)
                    .flatMapCompletable { widgetsByName ->
                        val widget = widgetsByName[lightSwitchName()]

                        // When a name is set but is absent from the current map, the write falls
                        // back to the index-based widget.
                        widget?.let { manager.setWidgetValue(it, enabled) }
                                ?: setWidgetValueForIndex(enabled)
                    }
        } else {
            setWidgetValueForIndex(enabled)
        }


    // endregion

    // region Utils

    /**
     * Starts with false, only emits distinct values and replays the latest one.
     *
     * @receiver the observable to observe the enabled state
     * @return the observable to observe the enabled state
     */
    private fun Observable<Boolean>.observeWidgetState() = distinctUntilChanged().startWithItem(false).replay(1).refCount()

    /**
     * Indexes the first config-list snapshot with lightSwitchIndex(), so that position must exist
     * in the list.
     */
    private fun setWidgetValueForIndex(enabled: Boolean): Completable =
            widgets.take(1)
                    .flatMapCompletable { widgets -> manager.setWidgetValue(widgets[lightSwitchIndex()], enabled) }

    /**
     * Unlike the writes, this keeps emitting on every widget-info update and maps a missing name
     * to -1.
     */
    protected fun getWidgetValue(firmwareName: String) = widgetsByName
            .map { widgetsByName -> widgetsByName[firmwareName]?.widgetValue ?: -1 }

    protected fun setWidgetValue(firmwareName: String, value: Int): Completable = setWidget(firmwareName) { manager.setWidgetValue(it, value) }

    /**
     * Booleans are written as 1 for true and 0 for false, which matches the == 1 check used to
     * derive the enabled state.
     */
    protected fun setWidgetBoolean(firmwareName: String, value: Boolean): Completable = setWidget(firmwareName) { manager.setWidgetValue(it, if (value) 1 else 0) }

    /**
     * Calls the manager's single-argument setWidgetValue, which passes no value.
     */
    protected fun setWidgetButton(firmwareName: String): Completable = setWidget(firmwareName) { manager.setWidgetValue(it) }

    /**
     * A name absent from the snapshot produces a failing Completable with
     * IllegalArgumentException.
     */
    private fun setWidget(firmwareName: String, action: (PayloadWidget) -> CompletableSource): Completable = setWidget { widgets ->
        widgets[firmwareName]?.let(action) ?: Completable.error(IllegalArgumentException("Widget not found for $firmwareName"))
    }

    private fun setWidget(action: (Map<String, PayloadWidget>) -> CompletableSource): Completable = widgetsByName.take(1)
            .flatMapCompletable { action(it) }

    /**
     * Works like setWidget but reads the main-interface widget list instead of the config list.
     */
    private fun setMainWidget(action: (Map<String, PayloadWidget>) -> CompletableSource): Completable = mainWidgetsByName.take(1)
            .flatMapCompletable { action(it) }

    /**
     * Public entry for writing main-interface widgets by name. A missing name fails the same way
     * as in setWidget.
     */
    fun setMainWidget(firmwareName: String, action: (PayloadWidget) -> CompletableSource): Completable = setMainWidget { widgets ->
        widgets[firmwareName]?.let(action) ?: Completable.error(IllegalArgumentException("Widget not found for $firmwareName"))
    }

    // endregion
}
