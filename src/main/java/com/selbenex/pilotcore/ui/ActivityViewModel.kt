/*
 * Holds activity-scoped state for the pilot UI. It resolves services from Koin and exposes their
 * streams as LiveData: login status, system disconnection, dialog events, the app graph and the
 * Play update modal. Plugins go through a lifecycle: activatePlugins runs once until
 * deactivatePlugins finishes and resets the flag. onNewIntent routes USB accessories only to the
 * first plugin that claimed one. Every Rx subscription started here is held in rxDisposable and
 * disposed in onCleared, and the permission lock is persisted in the "pilot" preferences file.
 */
package com.selbenex.pilotcore.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.app.MedicRestoreState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.plugin.MediaPlugin
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.model.ui.ResultListener
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.plugin.PluginSettingTabService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.common.PilotShellComponent

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

import org.koin.core.KoinApplication

class ActivityViewModel(application: Application) : AndroidViewModel(application), PilotCoreComponent {

    // active result listeners
    val resultListeners = mutableSetOf<ResultListener>()

    internal val landscapeFragments = mutableSetOf<KClass<out Fragment>>()

    /**
     * Lazy, so the preferences file is opened only on the first read or write of
     * isPermissionLocked.
     */
    private val sharedPrefs by lazy {
        application.getSharedPreferences("pilot", Context.MODE_PRIVATE)
    }

    // persisted value of the permission lock
    var isPermissionLocked: Boolean
        get() = sharedPrefs.getBoolean(PERMISSION_KEY, false)
        set(value) = sharedPrefs.edit { putBoolean(PERMISSION_KEY, value) }

    val deviceService = getKoin().get<DeviceService>()

    // log in status
    val loggedIn = getKoin().get<AuthService>().pilotStatus
        .map { it is PilotStatus.LoggedIn }
        .toDistinctLiveData()

    // permission request code
    val permissionCode = getKoin().get<AppService>().permissionCode

    // current app graph
    internal val appGraph = getKoin().get<AppService>()
        .appGraph
        .toLiveData()

    //region uiservice

    internal val dialog = getKoin().get<PilotUiService>().dialog
        .toLiveData()
        .map { it.value as PilotUiService.DialogShowEvent<out AbstractDialog>? }

    // clears a shown dialog event
    fun <T : AbstractDialog> clearDialog(event: PilotUiService.DialogShowEvent<T>) {
        getKoin().get<PilotUiService>().clearDialog(event)
    }

    //endregion

    //region systemservice

    // whether the current system is disconnected
    internal val systemDisconnected = getKoin().get<SystemService>().systemState
        .map { it is SystemState.Disconnected }
        .toDistinctLiveData()

    //endregion

    //region appinstallservice

    // function to show the Google Play update modal, invoked with an activity context
    internal val showPlayUpdateModal: LiveData<(Activity) -> Unit> = getKoin().get<AppInstallService>()
        .showPlayUpdateModal
        .toLiveData()

    //endregion

    private var pluginsActive = false
    /**
     * Collects the subscriptions from activation, deactivation, setMediaPlugin and
     * setAppMedicRestoreState so that onCleared can end any still pending.
     */
    private val rxDisposable = CompositeDisposable()
    private val pluginSettingTabService = getKoin().get<PluginSettingTabService>()

    // activates every plugin once and registers its settings tab
    fun activatePlugins(plugins: List<SystemPlugin>) {
        // pluginsActive is reset only when deactivation completes, so a second call before then is
        // ignored, even with a different list.
        if (pluginsActive) {
            log.d("Plugins already active.")
            return
        }
        // The flag is set before anything is subscribed, so a call made while activation is still
        // running also returns early.
        pluginsActive = true
        log.d("Activating ${plugins.size} plugins...")
        // merge subscribes to all sources at once, so the delay does not hold back activation or
        // registration; it only makes the whole run last at least DELAY_S seconds. For example,
        // three plugins give nine sources, and the merge completes when the slowest one does.
        rxDisposable += Completable.merge(plugins.flatMap { plugin ->
            listOf(
                Completable.complete().delay(DELAY_S, TimeUnit.SECONDS),
                plugin.activate(getApplication())
                    .doOnError {
                        // Each failure is logged and raised as a persistent critical alert naming
                        // the plugin. onErrorComplete then keeps one failing plugin from ending
                        // the merge for the others.
                        log.e(throwable = it)
                        getKoin().get<AlertService>().postAlert(
                            message = FormattedResource(
                                R.string.common_unsupported,
                                plugin.name,
                            ),
                            type = Alert.Type.Persistent,
                            severity = Alert.Severity.Critical,
                        )
                    }
                    .onErrorComplete(),
                Completable.create {
                    // Registration is its own source, so a plugin's settings tab is registered
                    // even when its activation fails.
                    pluginSettingTabService.register(plugin)
                    it.onComplete()
                }
            )
        }).execute()
    }

    override fun onCleared() {
        rxDisposable.dispose()
    }

    /**
     * Called with a new activity intent; forwards an attached USB accessory
     * to the plugin of the matching manufacturer.
     */
    fun onNewIntent(intent: Intent?, plugins: List<SystemPlugin>) {
        // A null intent yields a null action and falls to the else branch.
        when (intent?.action) {
            UsbManager.ACTION_USB_ACCESSORY_ATTACHED -> {
                // An intent without an accessory extra, or an accessory whose manufacturer matches
                // no plugin, is ignored and leaves firstPlugin unchanged.
                getParcelableExtra(intent)?.let { accessory ->
                    plugins.firstOrNull { it.manufacturer == accessory.manufacturer }?.let { plugin ->
                        // prevent connecting multiple different manufacturer flight controllers
                        if (firstPlugin != null && firstPlugin != plugin) return

                        // Once pinned, only this plugin gets later attachments. For example, if
                        // the first accessory matches plugin A, a later accessory matching plugin
                        // B returns early.
                        firstPlugin = plugin
                        plugin.onUsbAttached(getApplication(), accessory)
                    }
                }
            }
            else -> return
        }
    }

    /**
     * From API 33 the typed overload is used; older releases fall back to the untyped, deprecated
     * one.
     */
    private fun getParcelableExtra(intent: Intent?): UsbAccessory? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(UsbManager.EXTRA_ACCESSORY, UsbAccessory::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
        }

    /**
     * Set by the first matched accessory in onNewIntent; this class never assigns it anywhere
     * else.
     */
    private var firstPlugin: SystemPlugin? = null

    fun deactivatePlugins(plugins: List<SystemPlugin>) {
        log.d("Deactivating ${plugins.size} plugins...")

        // plugins are deactivated one after another
        rxDisposable += Completable.concat(plugins.map {
            it.deactivate(getApplication()).onErrorComplete()
        }).execute {
            log.d("Plugins deactivated.")
            // Resetting here, rather than at the start, keeps activatePlugins blocked until every
            // plugin has been deactivated.
            pluginsActive = false
        }
    }

    fun setMediaPlugin(plugin: MediaPlugin) {
        // Delegates to AppService; the returned Disposable is tracked so the work stops when the
        // view model is cleared.
        rxDisposable += getKoin().get<AppService>().setMediaPlugin(plugin).execute()
    }

    fun setAppMedicRestoreState(medicRestoreState: MedicRestoreState?) {
        // A null state is passed through to AppService unchanged.
        rxDisposable += getKoin().get<AppService>().setMedicRestoreState(medicRestoreState).execute()
    }

    fun bindUiScope(app: KoinApplication) {
        // Writes a static property on PilotShellComponent, so the binding is process-wide and
        // outlives this view model.
        PilotShellComponent.koinApplication = app
    }

    /**
     * Both constants are still used here despite the deprecation: DELAY_S as the minimum
     * activation time and PERMISSION_KEY as the preference key.
     */
    private companion object {
        /** Delay in seconds merged with each plugin activation. */
        @Deprecated(message = "for backwards compatibility")
        const val DELAY_S = 2L

        /** SharedPreferences key to store the status of the permission lock. */
        @Deprecated("for backwards compatibility")
        const val PERMISSION_KEY = "permission"
    }
}
