/*
 * Builds the settings, pills and custom-button behaviour for a DJI payload accessory from its live
 * widget info. One shared widget-info stream feeds the config settings factory, the speaker config
 * and the pill-button widget map. Three relays (config, speaker and pill-button settings) are
 * combined into the published settings list. Pill-button settings let the pilot test each button
 * or switch widget, choose a point symbol to drop as a map marker, and map remote-controller
 * custom buttons to widgets or to an unlock role. Selections persist in a per-accessory store, and
 * the stream subscriptions created in init are held in rxDisposable until destroy.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.observeWidgetInfo
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.model.accessory.setting.AccessorySettingFactory
import com.selbenex.dji5system.model.accessory.setting.SpeakerConfig
import com.selbenex.dji5system.model.accessory.setting.SpeakerConfigFactory
import com.selbenex.dji5system.model.accessory.setting.SpeakerHelper
import com.selbenex.dji5system.model.remotecontroller.CustomButtonRouter
import com.selbenex.dji5system.model.remotecontroller.CustomButtons
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.accessory.AccessoryType
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolType
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.RemoteIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.payload.WidgetType
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * The default speaker factory ignores the widget stream and returns a config whose three streams
 * each emit false once and complete.
 */
class GenericAccessory(
    manager: IPayloadManager,
    name: String,
    speakerConfigFactory: SpeakerConfigFactory = SpeakerConfigFactory {
        SpeakerConfig(
            Observable.just(false),
            Observable.just(false),
            Observable.just(false)
        )
    },
    settingsFactory: AccessorySettingFactory
) : BaseAccessory(manager, name), SettingHost {

    // region Injected
    // each dependency is resolved from the drone scope when present, otherwise from the root scope
    private val pillButtonSettingsStore: AccessoryPillButtonSettingsStore =
        scopeHolder.scope.get()?.get<AccessoryPillButtonSettingsStore>() ?: getKoin().rootScope.get()
    private val authService: AuthService =
        scopeHolder.scope.get()?.get<AuthService>() ?: getKoin().rootScope.get()
    private val flightControllerManager: Dji5FlightControllerManager =
        scopeHolder.scope.get()?.get<Dji5FlightControllerManager>() ?: getKoin().rootScope.get()
    private val hubService: HubService =
        scopeHolder.scope.get()?.get<HubService>() ?: getKoin().rootScope.get()
    private val mapService: MapService =
        scopeHolder.scope.get()?.get<MapService>() ?: getKoin().rootScope.get()
    private val alertService: AlertService =
        scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get()
    private val customButtonRouter: CustomButtonRouter =
        scopeHolder.scope.get()?.get<CustomButtonRouter>() ?: getKoin().rootScope.get()
    private val customButtons: CustomButtons =
        scopeHolder.scope.get()?.get<CustomButtons>() ?: getKoin().rootScope.get()
    // endregion

    private data class DropMarkerOption(
        val id: String?,
        val symbol: OpsHubSymbol?,
        val resource: Resource
    ) {
        // An option with a null id means no symbol is selected, and that is also what is stored
        // for it.
        fun isNone(): Boolean = id == null

        companion object {
            /**
             * A fresh none option is built on each call; equality still holds between calls
             * because it is a data class with equal fields.
             */
            fun none(): DropMarkerOption =
                DropMarkerOption(
                    id = null,
                    symbol = null,
                    resource = LocalizedResource(com.selbenex.pilotkit.R.string.common_none)
                )
        }
    }

    private data class CustomButtonTargetOption(
        val id: String?,
        val resource: Resource
    ) {
        /**
         * A null id marks the "none" target, so the custom button is left unmapped.
         */
        fun isNone(): Boolean = id == null

        companion object {
            fun none(): CustomButtonTargetOption =
                CustomButtonTargetOption(
                    id = null,
                    resource = LocalizedResource(com.selbenex.pilotkit.R.string.common_none)
                )

            /**
             * Its id is the unlock sentinel, not a widget name, so the mapping streams treat it
             * separately from pill targets.
             */
            fun unlock(): CustomButtonTargetOption =
                CustomButtonTargetOption(
                    id = CUSTOM_BUTTON_TARGET_UNLOCK,
                    resource = LocalizedResource(R.string.generic_accessory_unlock_button)
                )
        }
    }

    // It has no initial value, so settings.value stays null until the combineLatest in init first
    // emits; reemitSettings and destroy both tolerate that.
    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create()

    // This single widget-info stream is the source for configWidgets, the speaker config and the
    // settings factory.
    private val widgetInfoObservable: Observable<PayloadWidgetInfo> =
        manager.observeWidgetInfo().delayReplayAutoConnect()
    // The speaker, config and pill-map relays start with empty values so the combineLatest in init
    // can emit before any real data arrives.
    private val speakerSettings = BehaviorRelay.createDefault(emptyList<Setting>())
    private val rawSettings = BehaviorRelay.createDefault(emptyList<Setting>())
    private val pillButtonSettingsWidgetMap =
        BehaviorRelay.createDefault(emptyMap<String, PayloadWidget>())
    // doOnError only logs; the error still reaches every subscriber of this stream.
    private val configWidgets: Observable<List<PayloadWidget>> = widgetInfoObservable
        .map { it.configInterfaceWidgetList }
        .doOnError {
            log.e("Error retrieving configWidgets", it)
        }

    // This must be declared after widgetInfoObservable, because property initializers run in
    // declaration order and this one reads it.
    private val accessoryConfig: SpeakerConfig =
        speakerConfigFactory.create(widgetInfoObservable)
    // This must precede secondaryPillButton and subPills, whose initializers read speakerHelper
    // during construction.
    private val speakerHelper = SpeakerHelper(this, accessoryConfig)
    private val customButtonPresses: Observable<String> by lazy {
        customButtonRouter.observeButtonPresses()
    }
    // Read once at construction, so the custom-button section and the selection streams use a
    // fixed list of button ids.
    private val customButtonIds = customButtons.availableForCurrentDevice()
    // replay(1).refCount() shares one upstream among activeCustomButtonMappings,
    // selectedUnlockButtons and the press streams, and late subscribers get the last map.
    private val customButtonTargetSelections: Observable<Map<String, String?>> by lazy {
        observeCustomButtonTargetSelections()
            .replay(1)
            .refCount()
    }

    // Speaker-type accessories keep the inherited pill. Other types show the speaker pill only
    // when a zipped pair reports recording or TTS support; for example, (false, true) passes and
    // (false, false) is dropped.
    override val secondaryPillButton: Observable<Optional<PillButton>> =
        if (type == AccessoryType.Speaker) {
            super.secondaryPillButton
        } else {
            Observables.zip(accessoryConfig.recordingSupported, accessoryConfig.ttsSupported)
                .filter { it.first || it.second }
                .flatMap { speakerHelper.pill }
                .startWithNull()
                .replay(1)
                .refCount()
        }

    // Only speaker-type accessories expose the helper's sub-pills; all others use the inherited
    // ones.
    override val subPills: Observable<List<PillButton>> =
        if (type == AccessoryType.Speaker) {
            speakerHelper.speakerSubPills
        } else {
            super.subPills
        }

    // The speaker settings are built first, before the subscriptions below read
    // speakerHelper.savedAudios and savedTts.
    init {
        // build the speaker's TTS and recorded audio settings
        speakerHelper.buildTtsAudioSettings()
        speakerHelper.buildRecordedAudioSettings()

        // go ahead and build our settings list and emit when any of the settings bits change
        rxDisposable += Observable.combineLatest(
            rawSettings.distinctUntilChanged(),
            speakerSettings.distinctUntilChanged(),
            pillButtonSettingsWidgetMap.distinctUntilChanged(),
            { config, speaker, pillButtons ->
                buildList<Setting> {
                    // The final list is ordered: config settings, then speaker settings, then the
                    // single pill-button parent, if any.
                    addAll(config)
                    addAll(speaker)
                    addAll(buildPillButtonSettings(pillButtons))
                }
            }
        ).subscribe(
            { settings.accept(it) },
            { log.e("Error building accessory settings list", it) }
        )

        // builds all of the config settings from constructed settingsFactory instance
        rxDisposable += settingsFactory.create(this, configWidgets, widgetInfoObservable)
            .connectSettings()
            .subscribe(
                { rawSettings.accept(it) },
                { log.e("Error connecting accessory settings", it) }
            )

        // Speaker accessories never fill the widget map, so their pill-button settings stay empty
        // and no custom-button presses are routed.
        if (type != AccessoryType.Speaker) {
            // Only button and switch widgets are kept, keyed by widgetName; when two widgets share
            // a name, associateBy keeps the later one.
            rxDisposable += mainWidgets
                .map { widgets ->
                    widgets
                        .filter { it.widgetType in pillButtonWidgetTypesForSettings }
                        .associateBy { it.widgetName }
                }
                .distinctUntilChanged()
                .subscribe(
                    { pillButtonSettingsWidgetMap.accept(it) },
                    { log.e("Error retrieving pill button settings widget map", it) }
                )
        }

        // The router is told which widget names currently have a custom button mapped to them for
        // this accessory id.
        rxDisposable += activeCustomButtonMappings()
            .subscribe(
                { customButtonRouter.setActiveMappings(id, it) },
                { log.e("Error updating active custom button mappings", it) }
            )

        // The widget is looked up in the map at press time, so a mapped widget that has since
        // disappeared is ignored.
        rxDisposable += customButtonMappingTriggers()
            .subscribe(
                { widgetName ->
                    pillButtonSettingsWidgetMap.value?.get(widgetName)?.let {
                        triggerChildPillAction(it)
                    }
                },
                { log.e("Error processing custom button mapping trigger", it) }
            )

        // throttleFirst posts a reminder for the first blocked press, then drops further blocked
        // presses for the next 5 seconds.
        rxDisposable += customButtonMappingBlockedPresses()
            .throttleFirst(CUSTOM_BUTTON_UNLOCK_REMINDER_THROTTLE_SECONDS, TimeUnit.SECONDS)
            .subscribe(
                {
                    alertService.postAlert(
                        message = R.string.generic_accessory_unlock_hold_reminder,
                        id = CUSTOM_BUTTON_UNLOCK_REMINDER_ALERT_ID,
                        type = Alert.Type.Historic,
                        severity = Alert.Severity.Warning
                    )
                },
                { log.e("Error processing blocked custom button press reminder", it) }
            )

        // Saved items are included only for supported features; for example, recording unsupported
        // and TTS supported yields only the saved TTS settings.
        rxDisposable += Observable.combineLatest(
            speakerHelper.savedAudios.distinctUntilChanged(),
            speakerHelper.savedTts.distinctUntilChanged(),
            accessoryConfig.recordingSupported,
            accessoryConfig.ttsSupported,
            { savedAudios, savedTts, recordingSupported, ttsSupported ->
                buildList {
                    if (recordingSupported) {
                        addAll(savedAudios)
                    }
                    if (ttsSupported) {
                        addAll(savedTts)
                    }
                }
            }
        ).subscribe(
            { speakerSettings.accept(it) },
            { log.e("Error building speaker settings list", it) }
        )
    }

    // Pushes the current list again so subscribers rebuild; does nothing before the first list
    // exists.
    override fun reemitSettings() {
        settings.value?.let { settings.accept(it) }
    }

    // Settings and the speaker helper are destroyed and router mappings cleared before the
    // subscriptions are disposed and base cleanup runs.
    override fun destroy() {
        settings.value?.forEach { it.destroy() }
        speakerHelper.destroy()
        customButtonRouter.clear(id)
        rxDisposable.dispose()
        super.destroy()
    }

    // A marker is dropped only for clicks that pass shouldDropMarkerForPill, and only when a
    // symbol is selected for that widget.
    override fun onChildPillClicked(widget: PayloadWidget, enabled: Boolean) {
        if (shouldDropMarkerForPill(widget, enabled)) {
            maybeDropMarkerForWidget(widget.widgetName)
        }
    }

    // Produces one "pill button settings" parent holding the custom-button section, then one child
    // per widget in map order with a test action and a drop-marker select. Ids use the index, for
    // example pill_button_setting_0 and pill_button_setting_1.
    private fun buildPillButtonSettings(
        widgetMap: Map<String, PayloadWidget>
    ): List<Setting> {
        if (type == AccessoryType.Speaker) {
            return emptyList()
        }

        val pillButtonNames = widgetMap.keys.toList()
        if (pillButtonNames.isEmpty()) {
            return emptyList()
        }

        val customButtonSection = buildCustomButtonMappingSection(pillButtonNames)
        val settings = pillButtonNames.mapIndexed { index, pillButtonName ->
            val settingId = "$PILL_BUTTON_SETTING_CHILD_PREFIX" + "_$index"
            // The label is the widget's icon resource, falling back to its plain name when the
            // widget has no icon.
            val pillButtonSetting = widgetMap[pillButtonName]?.getPillButtonSettingResource()
                ?: StringResource(pillButtonName)
            val dropMarkerSetting = buildDropMarkerSetting(settingId, pillButtonName)
            BaseParentSetting(
                id = settingId,
                name = pillButtonSetting,
                settings = listOf<Setting>(
                    BaseActionSetting(
                        host = this,
                        id = "${settingId}_test_action",
                        nameId = R.string.generic_accessory_test_button_action,
                        actionId = R.string.generic_accessory_test_button_action_button,
                        onTrigger = { widgetMap[pillButtonName]?.let { triggerToggleOrButtonPill(it, true) }.orComplete() }
                    ),
                    dropMarkerSetting
                )
            )
        }

        return listOf(
            BaseParentSetting(
                id = PILL_BUTTON_SETTINGS_ID,
                nameId = R.string.generic_accessory_pill_button_settings,
                settings = *(listOf(customButtonSection) + settings).toTypedArray()
            )
        )
    }

    // The options are None plus every point symbol, and they re-emit when mission symbols change.
    // The web URL is taken once. The displayed value follows the stored selection, and choosing an
    // option writes its id to the store.
    private fun buildDropMarkerSetting(
        parentId: String,
        widgetName: String
    ): BaseSelectSetting<DropMarkerOption> {
        val symbols = hubService.missionSymbols.map(::filterPointSymbols)
        val webUrl = authService.pilotStatus
            .map(GenericAccessoryWebUrl)
            .take(1)
        val options = Observable.combineLatest(
            webUrl,
            symbols,
            { url, list -> buildDropMarkerOptions(url.value, list) }
        )
        val selections = pillButtonSettingsStore.observeSelection(
            accessoryId = id,
            settingName = dropMarkerSelectionKey(widgetName)
        )

        return BaseSelectSetting(
            host = this,
            id = "${parentId}_drop_marker",
            nameId = R.string.generic_accessory_drop_marker,
            getResource = DropMarkerOption::resource,
            getSupportedValues = options,
            getValue = Observable.combineLatest(
                options,
                selections,
                { list, selection -> pickSelectedDropMarkerOption(list, selection) }
            ),
            { option -> setDropMarkerSelection(widgetName, option) }
        )
    }

    // One select setting per custom button available on this device; with no buttons, the section
    // is an empty parent.
    private fun buildCustomButtonMappingSection(
        pillButtonNames: List<String>
    ): BaseParentSetting {
        val settings = customButtonIds
            .map { customButtonId -> buildCustomButtonMappingSetting(customButtonId, pillButtonNames) }
            .toTypedArray()

        return BaseParentSetting(
            id = PILL_BUTTON_CUSTOM_BUTTONS_SECTION_ID,
            nameId = R.string.generic_accessory_custom_buttons,
            settings = *settings
        )
    }

    // The option list is fixed when the setting is built, so pills added later appear only after
    // buildPillButtonSettings runs again.
    private fun buildCustomButtonMappingSetting(
        buttonId: String,
        pillButtonNames: List<String>
    ): BaseSelectSetting<CustomButtonTargetOption> {
        val options = Observable.just(buildCustomButtonTargetOptions(pillButtonNames))
        val selections = pillButtonSettingsStore.observeSelection(
            accessoryId = id,
            settingName = customButtonTargetSelectionKey(buttonId)
        )

        return BaseSelectSetting(
            host = this,
            id = "${PILL_BUTTON_CUSTOM_BUTTONS_SECTION_ID}_$buttonId",
            nameId = customButtonLabelResource(buttonId),
            getResource = CustomButtonTargetOption::resource,
            getSupportedValues = options,
            getValue = Observable.combineLatest(
                options,
                selections,
                { list, selection -> pickSelectedCustomButtonTargetOption(list, selection) }
            ),
            { option -> setCustomButtonTargetSelection(buttonId, option) }
        )
    }

    // The store write happens each time the returned Completable is subscribed, not when this
    // method is called; None passes a null id.
    private fun setCustomButtonTargetSelection(
        buttonId: String,
        option: CustomButtonTargetOption
    ): Completable {
        val selectedId = option.id
        return Completable.create { emitter ->
            pillButtonSettingsStore.setSelection(
                accessoryId = id,
                settingName = customButtonTargetSelectionKey(buttonId),
                symbolId = selectedId
            )
            emitter.onComplete()
        }
    }

    // Like the custom-button setter, the write is deferred until subscription and completes right
    // after.
    private fun setDropMarkerSelection(
        widgetName: String,
        option: DropMarkerOption
    ): Completable =
        Completable.create { emitter ->
            pillButtonSettingsStore.setSelection(
                accessoryId = id,
                settingName = dropMarkerSelectionKey(widgetName),
                symbolId = option.id
            )
            emitter.onComplete()
        }

    // For non-speaker accessories, a button fires on every click, while a switch fires only when
    // turned on; for example, a SWITCH with enabled=false returns false.
    private fun shouldDropMarkerForPill(widget: PayloadWidget, enabled: Boolean): Boolean {
        if (type == AccessoryType.Speaker) {
            return false
        }

        return enabled || widget.widgetType == WidgetType.BUTTON
    }

    // Takes one snapshot of point symbols and the stored selection. Nothing is dropped when no
    // symbol is selected or the selected id is no longer among the symbols.
    private fun maybeDropMarkerForWidget(widgetName: String) {
        rxDisposable += Observable.combineLatest(
            hubService.missionSymbols.take(1).map(::filterPointSymbols),
            pillButtonSettingsStore.observeSelection(
                accessoryId = id,
                settingName = dropMarkerSelectionKey(widgetName)
            ).take(1),
            { symbols, selectionId ->
                Optional(pickSelectedSymbolById(symbols, selectionId.value))
            }
        ).filter { it.value != null }
            .map { it.value!! }
            .take(1)
            .subscribe(
                { dropMarkerAtDroneLocation(it) },
                { log.e("Error selecting drop marker symbol", it) }
            )
    }

    // Uses the first location emitted after switching to the connected controller's location
    // stream; take(1) ends the subscription after one marker.
    private fun dropMarkerAtDroneLocation(symbol: OpsHubSymbol) {
        val location: Observable<Location> = flightControllerManager.connected
            .switchMap { controller -> controller.location }
            .take(1)

        rxDisposable += location.subscribe(
            { mapService.addMarker(symbol, it) },
            { log.e("Error retrieving drop marker location", it) }
        )
    }

    // Only POINT symbols can be dropped as markers; any other symbol type is left out of options
    // and lookups.
    private fun filterPointSymbols(symbols: List<OpsHubSymbol>): List<OpsHubSymbol> =
        symbols.filter { it.getSymbolType() == OpsHubSymbolType.POINT }

    private fun buildDropMarkerOptions(
        webUrl: String?,
        symbols: List<OpsHubSymbol>
    ): List<DropMarkerOption> =
        buildList {
            // None always comes first, so option lists are never empty and the pick functions can
            // fall back to it.
            add(DropMarkerOption.none())
            addAll(
                symbols.map { symbol ->
                    DropMarkerOption(
                        id = symbol.id,
                        symbol = symbol,
                        resource = buildMarkerResource(webUrl, symbol)
                    )
                }
            )
        }

    // The label is the symbol name or, when that is null, its id. An icon is used only when both
    // the web URL and assetUrl exist; for example, base W and asset a/b.png give W/a/b.png.
    private fun buildMarkerResource(webUrl: String?, symbol: OpsHubSymbol): Resource {
        val fallbackLabel = symbol.name ?: symbol.id
        val iconUrl = if (webUrl != null && symbol.assetUrl != null) {
            "$webUrl/${symbol.assetUrl}"
        } else {
            null
        }
        return if (iconUrl != null) {
            RemoteIconResource(iconUrl, fallbackLabel)
        } else {
            StringResource(fallbackLabel)
        }
    }

    // A missing selection, or a stored id that matches no option (such as a deleted symbol),
    // resolves to None.
    private fun pickSelectedDropMarkerOption(
        options: List<DropMarkerOption>,
        selectedId: Optional<String>
    ): DropMarkerOption {
        val noneOption = options.firstOrNull { it.isNone() } ?: options.first()
        return selectedId.value?.let { selected ->
            options.firstOrNull { it.id == selected } ?: noneOption
        } ?: noneOption
    }

    // Returns null for a null selection or an id not found among the given symbols.
    private fun pickSelectedSymbolById(
        symbols: List<OpsHubSymbol>,
        selectionId: String?
    ): OpsHubSymbol? = selectionId?.let { symbols.firstOrNull { symbol -> symbol.id == it } }

    // Switch and button widgets show the selected icon when widgetValue is 1 and the unselected
    // icon otherwise. Other types, or a blank path, fall back to the widget name as text.
    private fun PayloadWidget.getPillButtonSettingResource(): Resource {
        val iconPath =
            if (widgetType == WidgetType.SWITCH || widgetType == WidgetType.BUTTON) {
                if (widgetValue == 1) {
                    iconFilePath.selectedIconPath
                } else {
                    iconFilePath.unSelectedIconPath
                }
            } else {
                null
            }

        return if (iconPath.isNullOrBlank()) {
            StringResource(widgetName)
        } else {
            getIconResource(widgetName, iconPath)
        }
    }

    // Store keys are scoped by widget name under this accessory's id, so each widget keeps its own
    // symbol choice.
    private fun dropMarkerSelectionKey(widgetName: String): String =
        "drop_marker_symbol::$widgetName"

    private fun customButtonTargetSelectionKey(buttonId: String): String =
        "custom_button_target::$buttonId"

    // Collects the widget names targeted by any button, skipping unlock and names absent from the
    // map; for example, {B1→Light, B2→unlock, B3→null} with widgets {Light, Zoom} gives {Light}.
    private fun activeCustomButtonMappings(): Observable<Set<String>> =
        Observable.combineLatest(
            pillButtonSettingsWidgetMap,
            customButtonTargetSelections,
            { widgets, selections ->
                selections.values
                    .mapNotNull { selectedTargetId ->
                        selectedTargetId?.takeIf {
                            it != CUSTOM_BUTTON_TARGET_UNLOCK && widgets.containsKey(it)
                        }
                    }
                    .toSet()
            }
        ).distinctUntilChanged()

    // Mapped presses made while unlocked; the widget name is the emitted value.
    private fun customButtonMappingTriggers(): Observable<String> =
        mappedCustomButtonPressesWithLockState()
            .filter { result -> result.targetId != CUSTOM_BUTTON_TARGET_UNLOCK && result.unlocked }
            .map { it.targetId }

    // Mapped presses made while unlock is not held; these drive the throttled reminder.
    private fun customButtonMappingBlockedPresses(): Observable<CustomButtonPressResult> =
        mappedCustomButtonPressesWithLockState()
            .filter { result -> result.targetId != CUSTOM_BUTTON_TARGET_UNLOCK && !result.unlocked }

    // Emits one result per press of a custom button mapped to a pill, tagged with the unlock state
    // at that moment. For example, with B1 mapped to Light and B2 to unlock, pressing B1 while B2
    // is held gives unlocked=true.
    private fun mappedCustomButtonPressesWithLockState(): Observable<CustomButtonPressResult> {
        // true while every button mapped to unlock is held, or when no unlock button is mapped
        val unlockHeld = selectedUnlockButtons()
            .switchMap { unlockButtons ->
                if (unlockButtons.isEmpty()) {
                    Observable.just(true)
                } else {
                    // combineLatest emits only after every unlock button's state stream has
                    // emitted once, so the state is unknown until then.
                    Observable.combineLatest(
                        unlockButtons.map { customButtonRouter.observeButtonState(it) }
                    ) { states -> states.all { it == true } }
                }
            }
            .distinctUntilChanged()

        // switchMap rebuilds the press subscriptions whenever the widget map or the button
        // selections change.
        return Observable.combineLatest(
            pillButtonSettingsWidgetMap,
            customButtonTargetSelections,
            { widgets, targets -> widgets to targets }
        ).switchMap { (pillButtons, targets) ->
            if (pillButtons.isEmpty()) {
                Observable.empty()
            } else {
                val mappedTargets = targets.mapNotNull { (buttonId, targetId) ->
                    targetId
                        ?.takeIf { it != CUSTOM_BUTTON_TARGET_UNLOCK }
                        ?.let { buttonId to it }
                }

                if (mappedTargets.isEmpty()) {
                    Observable.empty()
                } else {
                    // withLatestFrom drops any press that arrives before unlockHeld has emitted
                    // its first value.
                    Observable.merge(
                        mappedTargets.map { (buttonId, widgetName) ->
                            customButtonPresses
                                .filter { it == buttonId }
                                .withLatestFrom(
                                    unlockHeld,
                                    BiFunction { _: String, unlocked: Boolean ->
                                        CustomButtonPressResult(
                                            buttonId = buttonId,
                                            targetId = widgetName,
                                            unlocked = unlocked
                                        )
                                    }
                                )
                        }
                    )
                }
            }
        }
    }

    // The ids of buttons whose stored target is the unlock sentinel.
    private fun selectedUnlockButtons(): Observable<Set<String>> =
        customButtonTargetSelections
            .map { selections ->
                selections.entries
                    .mapNotNull { (buttonId, targetId) ->
                        buttonId.takeIf { targetId == CUSTOM_BUTTON_TARGET_UNLOCK }
                    }
                    .toSet()
            }
            .distinctUntilChanged()

    // With no buttons, a single empty map is emitted. Otherwise the fold nests combineLatest, so
    // for [B1, B2] it builds combineLatest(combineLatest(just({}), s1), s2), which emits {B1:t1,
    // B2:t2} only once every stream has emitted.
    private fun observeCustomButtonTargetSelections(): Observable<Map<String, String?>> {
        if (customButtonIds.isEmpty()) {
            return Observable.just(emptyMap())
        }

        val selectionStreams = customButtonIds.map { buttonId ->
            pillButtonSettingsStore.observeSelection(id, customButtonTargetSelectionKey(buttonId))
                .map { selection -> buttonId to selection.value }
                .distinctUntilChanged()
        }

        return selectionStreams
            .fold(Observable.just(emptyMap<String, String?>())) { acc, stream ->
                Observable.combineLatest(
                    acc,
                    stream,
                    { selections, (buttonId, targetId) -> selections + (buttonId to targetId) }
                )
            }
            .distinctUntilChanged()
    }

    // The order is None, Unlock, then pills; labels read the widget map's value at build time and
    // fall back to the name.
    private fun buildCustomButtonTargetOptions(
        pillButtonNames: List<String>
    ): List<CustomButtonTargetOption> =
        mutableListOf<CustomButtonTargetOption>().apply {
            add(CustomButtonTargetOption.none())
            add(CustomButtonTargetOption.unlock())
            addAll(
                pillButtonNames.map { pillName ->
                    CustomButtonTargetOption(
                        id = pillName,
                        resource = pillButtonSettingsWidgetMap.value?.get(pillName)?.getPillButtonSettingResource()
                            ?: StringResource(pillName)
                    )
                }
            )
        }

    // Same rule as the drop-marker pick: an unknown or absent id resolves to None.
    private fun pickSelectedCustomButtonTargetOption(
        options: List<CustomButtonTargetOption>,
        selectedId: Optional<String>
    ): CustomButtonTargetOption {
        val noneOption = options.firstOrNull { it.isNone() } ?: options.first()
        return selectedId.value?.let { selected ->
            options.firstOrNull { it.id == selected } ?: noneOption
        } ?: noneOption
    }

    private fun customButtonLabelResource(buttonId: String): Int =
        customButtons.labelResource(buttonId)

    // Calls SettingHost's implementation explicitly.
    override fun enablePolling(enabled: Boolean) {
        super<SettingHost>.enablePolling(enabled)
    }

    // The unlock state is captured when the button is pressed, not when the result is handled.
    data class CustomButtonPressResult(
        val buttonId: String,
        val targetId: String,
        val unlocked: Boolean
    )

    companion object {
        // region Constants
        private const val CUSTOM_BUTTON_TARGET_UNLOCK = "__unlock__"
        private const val CUSTOM_BUTTON_UNLOCK_REMINDER_ALERT_ID = "custom_button_unlock_hold_reminder"
        /**
         * The reminder window in seconds used by throttleFirst in init.
         */
        private const val CUSTOM_BUTTON_UNLOCK_REMINDER_THROTTLE_SECONDS = 5L
        private const val PILL_BUTTON_CUSTOM_BUTTONS_SECTION_ID = "pill_button_custom_buttons"
        private const val PILL_BUTTON_SETTING_CHILD_PREFIX = "pill_button_setting"
        private const val PILL_BUTTON_SETTINGS_ID = "pill_button_settings"
        // endregion

        internal val pillButtonWidgetTypesForSettings: Set<WidgetType> =
            setOf(WidgetType.BUTTON, WidgetType.SWITCH)
    }
}
