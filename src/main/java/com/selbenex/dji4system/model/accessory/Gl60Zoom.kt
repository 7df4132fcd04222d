/*
 * Models a gimbal-mounted spotlight payload: it reads the payload's configurable widgets, turns
 * them into pill buttons and settings, and writes user choices back to the payload. The relay
 * widgetsByName holds the latest widget snapshot, keyed by name. refreshWidgets fills it, and many
 * actions call it again after changing the light. The subPills stream in init combines that
 * snapshot with the selected sub-pill and light mode to build the sub-pills. setPillButton then
 * wraps them in an expandable pill and registers it with the aircraft system. connect must run
 * before the pills hold real widgets, because it triggers the first refresh and builds the
 * settings list.
 */
package com.selbenex.dji4system.model.accessory

import android.content.Context
import androidx.annotation.StringRes
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.accessory.delegate.AdjustmentAccessoryDelegate
import com.selbenex.dji4system.model.accessory.delegate.BrightnessAccessoryDelegate
import com.selbenex.dji4system.model.accessory.delegate.FocalZoomAccessoryDelegate
import com.selbenex.dji4system.model.accessory.delegate.StrobeAccessoryDelegate
import com.selbenex.dji4system.model.accessory.type.AdjustmentAccessory
import com.selbenex.dji4system.model.accessory.type.BrightnessAccessory
import com.selbenex.dji4system.model.accessory.type.FocalZoomAccessory
import com.selbenex.dji4system.model.accessory.type.StrobeAccessory
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.ui.pill.ExpandablePillButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.accessory.AccessoryListOverlayFragment
import com.selbenex.pilotkit.ui.accessory.AccessoryRangeOverlayFragment
import com.selbenex.pilotkit.ui.accessory.OverlayListItem
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.payload.PayloadWidget
import dji.sdk.payload.Payload
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * [Accessory] implementation for the GL60 Zoom light.
 */
internal class Gl60Zoom(val payload: Payload) : AbstractPayloadLightAccessory(payload),
        AdjustmentAccessory by AdjustmentAccessoryDelegate(payload, 4),
        BrightnessAccessory by BrightnessAccessoryDelegate(payload),
        FocalZoomAccessory by FocalZoomAccessoryDelegate(payload),
        StrobeAccessory by StrobeAccessoryDelegate(payload) {

    /**
     * The accessory id is the fixed NAME constant, which is also the key used when the pill is
     * registered with the aircraft system.
     */
    override val id: String
        get() = NAME

    override val name: StringIconResource = StringIconResource(
            R.drawable.ic_setting_spotlight,
            "GL60"
    )

    /**
     * firmwareName is the widget name looked up in widgetsByName, and nameResource is the label
     * shown for that setting in the UI.
     */
    private enum class Settings(val firmwareName: String, @StringRes val nameResource: Int) {
        LIGHT_SWITCH("Switch", R.string.common_normal),
        LIGHT_MODE_FLASH("Twinkle", R.string.common_flash),
        FOCAL_ZOOM("FocalLength", R.string.spotlight_zoom),
        BRIGHTNESS("Brightness", R.string.spotlight_brightness),
        PITCH("PitchAdj", R.string.spotlight_pitch),
        YAW("YawAdj", R.string.spotlight_yaw),
        ROLL("RollAdj", R.string.spotlight_roll)
    }

    /**
     * Starts empty and is replaced wholesale on each refresh, so every subscriber sees a complete
     * map rather than partial updates.
     */
    private val widgetsByName: BehaviorRelay<Map<String, PayloadWidget>> = BehaviorRelay.createDefault(emptyMap())
    /**
     * The value itself is never read; a new mode only forces subPills to rebuild, through the
     * combineLatest in init.
     */
    private val _lightMode: BehaviorRelay<String> = BehaviorRelay.createDefault(Settings.LIGHT_SWITCH.firmwareName)
    /**
     * Holds the id of the open sub-pill, or SELECTED_PILL_NONE; range sub-pills use their widget
     * name as the id.
     */
    private val _selectedSubPill: BehaviorRelay<String> = BehaviorRelay.createDefault(SELECTED_PILL_NONE)
    /**
     * Read once, as a snapshot, whenever the pill is rebuilt, so changing it alone does not
     * rebuild the pill.
     */
    private val _expandedState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Has no initial value; it is filled as a side effect of each subPills emission and read by
     * the mode list overlay.
     */
    private val _overlayContent: BehaviorRelay<List<OverlayListItem>> = BehaviorRelay.create()
    private val subPills: Observable<List<PillButton>>

    // Resolved from the drone scope when one is active, otherwise from the root scope
    private val context: Context = scopeHolder.scope.get()?.get<Context>() ?: getKoin().rootScope.get()

    /**
     * The base connection runs first, then the widget fetch is scheduled, the delegates load their
     * current values, and the settings list is published.
     */
    override fun connect() {
        super.connect()
        refreshWidgets()
        getInitialAdjustments()
        getInitialBrightness()
        getInitialFocalZoom()
        getInitialStrobeEnabled()
        setupSettings()
    }

    override fun setPillButton(enabled: Boolean) {
        // Emits a fresh pill and re-registers it each time the widget map or the sub-pill list
        // changes.
        rxDisposable += Observable.combineLatest(
            widgetsByName,
            subPills,
            BiFunction<Map<String, PayloadWidget>, List<PillButton>, Unit> { widgetMap, subPills ->
                val pill = ExpandablePillButton(
                    name = LocalizedIconResource(
                        R.drawable.ic_accessory_spotlight,
                        R.string.spotlight,
                        true
                    ),
                    priority = 4,
                    isEnabled = widgetMap[Settings.LIGHT_SWITCH.firmwareName]?.widgetValue == 1
                            || widgetMap[Settings.LIGHT_MODE_FLASH.firmwareName]?.widgetValue == 1,
                    isExpanded = _expandedState.value == true,
                    subPills = subPills,
                    onTrigger = {
                        _expandedState.accept(it)
                        if (!it) {
                            // Collapsing the pill also drops the sub-pill selection, so no overlay
                            // stays open after the pill closes.
                            clearSelectedSubPill()
                        }
                    }
                )

                // The pill is published locally and also added to the aircraft system under this
                // accessory's id.
                pillButton.accept(pill)
                // Resolved the same way as context, falling back to the root scope when no drone
                // scope is active.
                val aircraftSystem: DpsAircraftSystem =
                    scopeHolder.scope.get()?.get<DpsAircraftSystem>() ?: getKoin().rootScope.get()
                aircraftSystem.addPillButton(id, pill)
            }
        ).subscribe()
    }

    private fun setupSettings() {
        // Brightness starts at 1 and zoom starts at 0. Pitch, yaw and roll are centred ranges from
        // -50 to 50, shown as raw values without the percent formatter.
        settings.accept(
            listOf(
                BaseRangeSetting(
                    this,
                    "light_brightness",
                    nameId = Settings.BRIGHTNESS.nameResource,
                    getSupportedValues = 1..100,
                    getValue = brightness,
                    setValue = this::setBrightness,
                    getText = BaseRangeSetting.percent
                ),
                BaseToggleSetting(
                    this,
                    "light_strobe",
                    R.string.spotlight_strobe,
                    isStrobeEnabled,
                    { enabled ->
                        Completable.concatArray(
                            setEnabled(enabled).takeIf { enabled }.orComplete(),
                            setStrobeEnabled(enabled)
                        )
                    }
                ),
                BaseRangeSetting(
                    this,
                    "light_zoom",
                    nameId = Settings.FOCAL_ZOOM.nameResource,
                    getSupportedValues = 0..100,
                    getValue = focalZoom,
                    setValue = this::setFocalZoom,
                    getText = BaseRangeSetting.percent
                ),
                BaseRangeSetting(
                    this,
                    "light_pitch",
                    nameId = Settings.PITCH.nameResource,
                    getSupportedValues = -50..50,
                    getValue = pitch,
                    setValue = this::setPitch
                ),
                BaseRangeSetting(
                    this,
                    "light_yaw",
                    nameId = Settings.YAW.nameResource,
                    getSupportedValues = -50..50,
                    getValue = yaw,
                    setValue = this::setYaw
                ),
                BaseRangeSetting(
                    this,
                    "light_roll",
                    nameId = Settings.ROLL.nameResource,
                    getSupportedValues = -50..50,
                    getValue = roll,
                    setValue = this::setRoll
                ),
                GimbalLockSetting()
            )
        )
    }

    private fun getPillButtonWithRangeOverlay(
        selectedSubPill: String,
        icon: Resource,
        widget: PayloadWidget
    ): PillButtonWithOverlay {
        // A local relay seeded from the snapshot lets the slider show a new value at once, without
        // waiting for the next widget refresh.
        val widgetValue = BehaviorRelay.createDefault(widget.widgetValue)
        // The widget name acts as both the pill id and the selection key, so the pill is in use
        // and selected only while it is the open sub-pill.
        return PillButtonWithOverlay(
            widget.name,
            icon,
            priority = 1,
            isEnabled = selectedSubPill == widget.name,
            isOverlayShowing = selectedSubPill == widget.name,
            overlayFragment = AccessoryRangeOverlayFragment(widgetValue) {
                // The write is sent to the payload first, and then the local relay is updated,
                // regardless of whether the write succeeded.
                rxDisposable += payload.setWidgetValue(widget, it).execute()
                widgetValue.accept(it)
            }
        ) { updateSelectedSubPill(widget.name, it) }
    }

    /**
     * Builds the three rows of the mode overlay (normal, flash and off); each row's selected state
     * comes from the widget values. Example: switch 1 with flash 0 selects normal, flash 1 selects
     * flash, and switch 0 with flash 0 selects off.
     */
    private fun getOverlayContent(
        widgets: Map<String, PayloadWidget>,
        lightEnabled: Boolean
    ): List<OverlayListItem> {
        // Normal mode needs flash explicitly at 0, so switch 1 with flash 1 counts as flash mode
        // only.
        val normalLightMode = widgets[Settings.LIGHT_SWITCH.firmwareName]?.widgetValue == 1
                && widgets[Settings.LIGHT_MODE_FLASH.firmwareName]?.widgetValue == 0
        val strobeLightMode = widgets[Settings.LIGHT_MODE_FLASH.firmwareName]?.widgetValue == 1
        return listOf(
            OverlayListItem(
                context.resources.getString(R.string.common_normal),
                "",
                "",
                normalLightMode
            ) {
                // Flash is turned off, then there is a 100 ms pause, and only then is the switch
                // turned on. Each step starts only after the previous Completable has completed.
                rxDisposable += setEnabled(widgets, Settings.LIGHT_MODE_FLASH, false)
                        .andThen(Completable.timer(100, TimeUnit.MILLISECONDS))
                        .andThen(setEnabled(widgets, Settings.LIGHT_SWITCH, true))
                        .andThen(
                            Completable.create {
                                // Local state is updated only after both payload writes complete,
                                // and the refresh then reloads the widget values.
                                isEnabled.accept(true)
                                _lightMode.accept(Settings.LIGHT_SWITCH.firmwareName)
                                refreshWidgets()
                                it.onComplete()
                            }
                        )
                        .execute()
            },
            OverlayListItem(
                context.resources.getString(R.string.common_flash),
                "",
                "",
                strobeLightMode
            ) {
                // Flash mode first makes sure the switch is on, waits 100 ms, and then enables
                // flash, in the reverse order of the normal row.
                rxDisposable += setEnabled(widgets, Settings.LIGHT_SWITCH, true)
                        .andThen(Completable.timer(100, TimeUnit.MILLISECONDS))
                        .andThen(setEnabled(widgets, Settings.LIGHT_MODE_FLASH, true))
                        .andThen(
                            Completable.create {
                                isEnabled.accept(true)
                                _lightMode.accept(Settings.LIGHT_MODE_FLASH.firmwareName)
                                refreshWidgets()
                                it.onComplete()
                            }
                        )
                        .execute()
            },
            OverlayListItem(
                context.resources.getString(R.string.common_off),
                "",
                "",
                !lightEnabled
            ) {
                // The off row clears the flash widget, waits 100 ms, and then clears the switch
                // widget.
                setEnabled(widgets, Settings.LIGHT_MODE_FLASH, false)
                    .andThen(Completable.timer(100, TimeUnit.MILLISECONDS))
                    .andThen(setEnabled(widgets, Settings.LIGHT_SWITCH, false))
                    .andThen(
                        Completable.create {
                            isEnabled.accept(false)
                            refreshWidgets()
                            it.onComplete()
                        }
                    )
                    .execute()
            }
        )
    }

    /**
     * Writes 1 for enabled and 0 for disabled to the named widget. If the widget is missing from
     * the map, the call completes without doing anything.
     */
    private fun setEnabled(
        widgets: Map<String, PayloadWidget>,
        target: Settings,
        enabled: Boolean
    ): Completable {
        return widgets[target.firmwareName]?.let {
            payload.setWidgetValue(it, if (enabled) 1 else 0)
        } ?: Completable.complete()
    }

    /**
     * Selecting a sub-pill stores its id, while deselecting resets the selection to none; either
     * way the widgets are then reloaded.
     */
    private fun updateSelectedSubPill(pill: String, enabled: Boolean) {
        if (enabled) {
            _selectedSubPill.accept(pill)
        } else {
            clearSelectedSubPill()
        }
        refreshWidgets()
    }

    private fun clearSelectedSubPill() {
        _selectedSubPill.accept(SELECTED_PILL_NONE)
    }

    /**
     * Waits 500 ms and then reads the payload's current widget list, so values written just before
     * have time to show up.
     */
    internal fun refreshWidgets() {
        rxDisposable += Observable.timer(500L, TimeUnit.MILLISECONDS)
            .map { payload.configInterfaceWidgets }
            .execute {
                // The widgets are keyed by name; if two widgets share a name, associateBy keeps
                // the one that comes last.
                widgetsByName.accept(it.associateBy { widget -> widget.name })
            }
    }

    init {
        // Only the first two values of the combined triple are used. distinctUntilChanged drops an
        // emission when all three inputs equal the previous ones.
        subPills = Observables.combineLatest(widgetsByName, _selectedSubPill, _lightMode)
            .distinctUntilChanged()
            .map { (widgetMap, selectedSubPill) ->
                val lightEnabled =
                    widgetMap[Settings.LIGHT_SWITCH.firmwareName]?.widgetValue == 1
                || widgetMap[Settings.LIGHT_MODE_FLASH.firmwareName]?.widgetValue == 1

                // Each rebuild also pushes fresh overlay rows, so an open mode list follows the
                // latest widget values.
                _overlayContent.accept(getOverlayContent(widgetMap, lightEnabled))

                // The sub-pills always come in the same order: the mode switch, focal zoom and
                // brightness. The focal zoom and brightness pills are left out while their widget
                // is missing from the map.
                listOfNotNull(
                    PillButtonWithOverlay(
                        id = SELECTED_PILL_SWITCH,
                        name = StringIconResource(
                            R.drawable.ic_accessory_light_modes,
                            "",
                            true
                        ),
                        priority = 1,
                        isEnabled = selectedSubPill == SELECTED_PILL_SWITCH,
                        isOverlayShowing = selectedSubPill == SELECTED_PILL_SWITCH,
                        overlayFragment = AccessoryListOverlayFragment(_overlayContent)
                    ) {
                        // Selection and the widget refresh happen first, and then the overlay is
                        // filled with rows from the map this pill was built from, or emptied when
                        // it closes.
                        updateSelectedSubPill(SELECTED_PILL_SWITCH, it)
                        if (it) {
                            _overlayContent.accept(getOverlayContent(widgetMap, lightEnabled))
                        } else {
                            _overlayContent.accept(emptyList())
                        }
                    },
                    widgetMap[Settings.FOCAL_ZOOM.firmwareName]?.let {
                        getPillButtonWithRangeOverlay(
                            selectedSubPill,
                            StringIconResource(
                                R.drawable.ic_accessory_focal_zoom,
                                Settings.FOCAL_ZOOM.firmwareName
                            ),
                            it
                        )
                    },
                    widgetMap[Settings.BRIGHTNESS.firmwareName]?.let {
                        getPillButtonWithRangeOverlay(
                            selectedSubPill,
                            StringIconResource(
                                R.drawable.ic_accessory_brightness,
                                Settings.BRIGHTNESS.firmwareName
                            ),
                            it
                        )
                    }
                )
            }
    }

    companion object {
        /**
         * This value serves as the accessory id, as returned by the id property.
         */
        internal const val NAME = "GL60 ZOOM"

        /**
         * This is the sentinel that means no sub-pill is open, and it is the initial value of
         * _selectedSubPill.
         */
        internal const val SELECTED_PILL_NONE = "none"
        /**
         * This is the id of the light-mode sub-pill, which stays distinct from the widget names
         * used by the range sub-pills.
         */
        internal const val SELECTED_PILL_SWITCH = "switch"
    }

}
