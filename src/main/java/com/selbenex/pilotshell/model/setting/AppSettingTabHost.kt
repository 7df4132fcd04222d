/*
 * Builds the general settings tab as a singleton host that returns a fresh list of setting objects
 * each time its settings are read. Select rows read their current value from GlobalDefault and
 * write back through bound setter references. Toggle, action and value rows take their state from
 * Rx streams built on auth, hub and connected-system services resolved through Koin. Some rows
 * appear or change their labels depending on the is_sw720dp resource, biometric hardware,
 * DeviceKind and BuildConfig.PROD, so the list differs by device and build. createSettingFragment
 * supplies AppSettingFragment as the tab's UI.
 */
package com.selbenex.pilotshell.model.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selbenex.pilotkit.R as KitR
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.BaseValueSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.PilotLocation
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.BuildConfig
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.common.appVersion
import com.selbenex.pilotshell.common.extension.hasBiometrics
import com.selbenex.pilotshell.common.extension.toResource
import com.selbenex.pilotshell.ui.dsr.EnterDialog
import com.selbenex.pilotshell.ui.setting.AppSettingFragment
import com.selbenex.pilotshell.ui.setting.DebugLogDialog
import com.selbenex.pilotshell.ui.speedtest.SpeedTestDialog
import com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Declared as an object, so every caller shares one host, and each row built below gets this same
 * instance through this@AppSettingTabHost.
 */
object AppSettingTabHost :
    AbstractSettingTabHost(),
    PilotShellComponent {

    override val id: String = "app"
    override val name: LocalizedIconResource = LocalizedIconResource(
        KitR.drawable.ic_action_settings,
        R.string.settings_general,
        true
    )
    /**
     * The ordinal of SettingTabPriority.General is used, so reordering that enum's entries changes
     * this tab's priority.
     */
    override val priority: Int = SettingTabPriority.General.ordinal

    /**
     * Each call constructs a new AppSettingFragment; no fragment is cached here.
     */
    override fun createSettingFragment(): AppSettingFragment =
        AppSettingFragment()

    /**
     * This getter has no backing field, so every read runs getSettings again, builds new row
     * objects and reads the context flags again.
     */
    override val initialSettings: List<Setting>
        get() = getSettings()

    /**
     * Services come from getKoin() at build time; several rows call it again for GlobalDefault
     * rather than holding one shared reference.
     */
    private fun getSettings(): List<Setting> {
        // Any system state other than Connected maps to an empty Optional. The two firmware rows
        // in the About group each build on this stream.
        val aircrafts = getKoin().get<SystemService>()
            .systemState
            .map { Optional((it as? SystemState.Connected)?.system?.aircraft) }
        val context = getKoin().get<Context>()
        // Both flags are read once per list build, so a later change only shows up when
        // initialSettings is read again.
        val hasBiometrics = context.hasBiometrics()
        val isSw720dp = context.resources.getBoolean(KitR.bool.is_sw720dp)
        // Rows are added in display order; conditional rows are simply left out rather than
        // disabled.
        return buildList {
            // Option order follows CoordinateSystem.entries. getValue is the GlobalDefault stream,
            // and setValue writes through a bound method reference.
            add(
                BaseSelectSetting(
                    host = this@AppSettingTabHost,
                    id = "coordinate_format",
                    nameId = R.string.settings_coordinate,
                    getResource = CoordinateSystem::toResource,
                    getSupportedValues = CoordinateSystem.entries,
                    setValue = getKoin().get<GlobalDefault>()::setCoordinateSystem,
                    getValue = getKoin().get<GlobalDefault>().coordinateSystem
                )
            )
            // The when over UnitSystem is exhaustive, so adding a new unit system breaks
            // compilation here until it gets a label.
            add(
                BaseSelectSetting(
                    host = this@AppSettingTabHost,
                    id = "length_system",
                    nameId = R.string.settings_length,
                    getResource = {
                        when (this) {
                            UnitSystem.Imperial -> LocalizedResource(R.string.settings_length_imperial)
                            UnitSystem.Metric -> LocalizedResource(R.string.settings_length_metric)
                        }
                    },
                    getSupportedValues = UnitSystem.entries,
                    setValue = getKoin().get<GlobalDefault>()::setLengthUnitSystem,
                    getValue = getKoin().get<GlobalDefault>().lengthUnitSystem
                )
            )
            // Unlike the length row, this uses if/else, so any UnitSystem other than Imperial gets
            // the metric label with no compile error.
            add(
                BaseSelectSetting(
                    host = this@AppSettingTabHost,
                    id = "temperature_system",
                    nameId = R.string.settings_temperature,
                    getResource = {
                        if (this == UnitSystem.Imperial) LocalizedResource(R.string.settings_temperature_imperial)
                        else LocalizedResource(R.string.settings_temperature_metric)
                    },
                    getSupportedValues = UnitSystem.entries,
                    setValue = getKoin().get<GlobalDefault>()::setTemperatureUnitSystem,
                    getValue = getKoin().get<GlobalDefault>().temperatureUnitSystem
                )
            )
            // Receives the same lengthUnitSystem value from GlobalDefault that the length row
            // edits.
            add(
                AltitudeCorrectionSetting(
                    host = this@AppSettingTabHost,
                    service = getKoin().get<AltitudeCorrectionService>(),
                    lengthUnitSystem = getKoin().get<GlobalDefault>().lengthUnitSystem
                )
            )
            // Added only when the is_sw720dp resource is false; otherwise the row is absent, and
            // this tab leaves the stored telemetry type unchanged.
            if (!isSw720dp) {
                add(
                    BaseSelectSetting(
                        host = this@AppSettingTabHost,
                        id = "telemetry_type",
                        nameId = R.string.settings_telemetry_type,
                        getResource = {
                            when (this) {
                                TelemetryType.Condensed -> LocalizedResource(R.string.settings_telemetry_type_condensed)
                                TelemetryType.Standard -> LocalizedResource(R.string.settings_telemetry_type_standard)
                            }
                        },
                        getSupportedValues = TelemetryType.entries,
                        setValue = getKoin().get<GlobalDefault>()::setTelemetryType,
                        getValue = getKoin().get<GlobalDefault>().telemetryType
                    )
                )
            }
            add(
                BaseSelectSetting(
                    host = this@AppSettingTabHost,
                    id = "pilot_location",
                    nameId = R.string.settings_pilot,
                    getResource = {
                        when {
                            // Branch order matters: Home always wins. For any other value, a known
                            // DeviceKind gives the controller label, then isSw720dp gives tablet,
                            // and otherwise phone. For example, a non-Home value on an sw720dp
                            // device with DeviceKind.Unknown shows the tablet label.
                            // DeviceKind.current is read on every label lookup, while isSw720dp
                            // was captured when the list was built.
                            this == PilotLocation.Home -> LocalizedResource(R.string.settings_pilot_home)
                            DeviceKind.current != DeviceKind.Unknown -> LocalizedResource(R.string.settings_pilot_controller)
                            isSw720dp -> LocalizedResource(R.string.settings_pilot_tablet)
                            else -> LocalizedResource(R.string.settings_pilot_phone)
                        }
                    },
                    getSupportedValues = PilotLocation.entries,
                    setValue = getKoin().get<GlobalDefault>()::setPilotLocation,
                    getValue = getKoin().get<GlobalDefault>().pilotLocation
                )
            )
            // combineLatest emits only after both the pilot stream and the preference have each
            // emitted once. The value is an empty Optional instead of false when biometrics are
            // missing or the pilot count is not exactly one. With two pilots and the preference
            // on, it yields Optional(null). distinctUntilChanged stops pilot-list updates that
            // keep the same eligibility from re-emitting.
            add(
                BaseToggleSetting(
                    host = this@AppSettingTabHost,
                    id = "biometric_login",
                    name = LocalizedResource(R.string.auth_biometric_login),
                    getValue = Observable.combineLatest(
                        getKoin().get<AuthService>()
                            .pilots
                            .map { it.count() == 1 } // Only allow Biometric Login when there is exactly 1 pilot
                            .distinctUntilChanged(),
                        getKoin().get<GlobalDefault>().biometricsEnabled,
                        BiFunction { eligible: Boolean, enabled: Boolean ->
                            Optional(if (!hasBiometrics || !eligible) null else enabled)
                        }
                    ),
                    setValue = { value ->
                        Completable.create {
                            // The preference is written synchronously when the Completable is
                            // subscribed; nothing happens until a subscriber arrives.
                            getKoin().get<GlobalDefault>().setBiometricsEnabled(value)
                            it.onComplete()
                        }
                    }
                )
            )
            // Enabled only while the hub's activeSite Optional holds a value. Triggering the row
            // only asks PilotUiService to show EnterDialog.
            add(
                BaseActionSetting(
                    host = this@AppSettingTabHost,
                    id = "dock_mode",
                    nameId = R.string.settings_dock_mode,
                    actionId = KitR.string.common_continue,
                    isEnabled = getKoin().get<HubService>()
                        .activeSite
                        .map { it.hasValue() },
                    onTrigger = {
                        Completable.create {
                            // The dialog is requested by class, and PilotUiService is left to
                            // create or show it.
                            getKoin().get<PilotUiService>().setDialog(EnterDialog::class.java)
                            it.onComplete()
                        }
                    }
                )
            )
            // In this group, the app version is a fixed value, and both firmware rows are streams.
            // The aircraft row uses switchMapSingle on the aircraft's firmware. The remote row
            // chains switchMap from aircraft to its connected remote controller to that
            // controller's firmware, so a new upstream emission drops the previous inner
            // subscription, and a null link is handed to mapNull. A blank or null version string
            // becomes an empty Optional, so " " and "" both yield Optional(null), not a
            // StringResource.
            add(
                BaseParentSetting(
                    id = "app_about",
                    nameId = R.string.settings_about,
                    settings = *arrayOf(
                        BaseValueSetting(
                            host = this@AppSettingTabHost,
                            id = "app_version",
                            nameId = R.string.settings_about_app,
                            value = appVersion,
                        ),
                        BaseValueSetting(
                            host = this@AppSettingTabHost,
                            id = "aircraft_version",
                            nameId = R.string.settings_about_aircraft,
                            getValue = aircrafts
                                .switchMapSingle { (aircraft) -> aircraft?.firmwareVersion.mapNull() }
                                .map { (value) -> Optional(if (value.isNullOrBlank()) null else StringResource(value)) }
                        ),
                        BaseValueSetting(
                            host = this@AppSettingTabHost,
                            id = "remote_version",
                            nameId = KitR.string.common_remote,
                            getValue = aircrafts
                                .switchMap { (aircraft) -> aircraft?.remoteControllerManager?.connected.mapNull() }
                                .switchMap { (remoteController) -> remoteController?.firmwareVersion.mapNull() }
                                .map { (value) -> Optional(if (value.isNullOrBlank()) null else StringResource(value)) }
                        ),
                        BaseActionSetting(
                            host = this@AppSettingTabHost,
                            id = "device_log",
                            nameId = R.string.settings_device_logs,
                            actionId = KitR.string.common_view,
                            onTrigger = {
                                Completable.create {
                                    // Opens the debug log viewer through the same PilotUiService
                                    // dialog mechanism as dock mode.
                                    getKoin().get<PilotUiService>().setDialog(DebugLogDialog::class.java)
                                    it.onComplete()
                                }
                            }
                        ),
                        BaseActionSetting(
                            host = this@AppSettingTabHost,
                            id = "privacy_policy",
                            nameId = R.string.settings_privacy_policy,
                            actionId = KitR.string.common_view,
                            onTrigger = { context ->
                                Completable.create {
                                    // The URL comes from a string resource at trigger time, so it
                                    // follows the given context's configuration.
                                    val uri = Uri.parse(context.getString(R.string.settings_privacy_url))
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                                    // supplied context is not an Activity.
                                    val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    // If no app can handle the URI, startActivity throws, and
                                    // Completable.create routes that exception to onError instead
                                    // of completing.
                                    context.startActivity(intent)
                                    it.onComplete()
                                }
                            }
                        ),
                        BaseActionSetting(
                            host = this@AppSettingTabHost,
                            id = "oss_licenses",
                            nameId = R.string.settings_library_licenses,
                            actionId = KitR.string.common_view,
                            onTrigger = { context ->
                                Completable.create {
                                    // Opens the Play services open-source licenses list as its own
                                    // activity, using the same flag as the privacy policy row.
                                    val intent = Intent(context, OssLicensesMenuActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                    it.onComplete()
                                }
                            }
                        ),
                        BaseActionSetting(
                            host = this@AppSettingTabHost,
                            id = "speed_test",
                            nameId = R.string.settings_network_diagnostics,
                            actionId = KitR.string.start,
                            onTrigger = {
                                Completable.create {
                                    // Network diagnostics runs inside SpeedTestDialog, shown
                                    // through PilotUiService like the other dialogs in this tab.
                                    getKoin().get<PilotUiService>().setDialog(SpeedTestDialog::class.java)
                                    it.onComplete()
                                }
                            }
                        )
                    )
                )
            )
            // The test crash rows are appended last, and only in builds where BuildConfig.PROD is
            // false.
            if (!BuildConfig.PROD) add(testCrashSettings(this@AppSettingTabHost))
        }
    }
}
