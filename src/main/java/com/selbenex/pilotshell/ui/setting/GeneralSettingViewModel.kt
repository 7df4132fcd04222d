/*
 * Merges setting tabs from the connected system, plugins, the app's own tabs and an optional
 * augmented reality tab into one list sorted by priority. It publishes that list, together with
 * the selected tab, through LiveData. The combined stream is subscribed when the ViewModel is
 * built and disposed in onCleared, while navigateTo changes only which tab is selected. The
 * Factory passes the "tab" bundle argument in as the requested tab id.
 */
package com.selbenex.pilotshell.ui.setting

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.service.plugin.PluginSettingTabService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.setting.AppSettingTabHost
import com.selbenex.pilotshell.model.setting.GeneralTab
import com.selbenex.pilotshell.model.setting.MaintenanceTab
import io.reactivex.rxjava3.core.Observable
import org.koin.core.inject

class GeneralSettingViewModel(
    private val tabId: String
) : ViewModel(), PilotShellComponent {
    /**
     * Holds the selected tab paired with every tab wrapped with its selection flag; it is empty
     * until the first combined emission.
     */
    val tabs = MutableLiveData<Pair<SettingTab, List<GeneralTab>>>()
    private val augmentedReality: AugmentedReality by inject()
    private val systemService: SystemService by inject<SystemService>()
    private val pluginSettingTabService: PluginSettingTabService by inject()

    private val rxDisposable = Observable.combineLatest(
        systemService.systemState.switchMap { state ->
            (state as? SystemState.Connected)?.system?.settingTabs ?: Observable.just(
                listOf<SettingTab>()
            )
        },
        pluginSettingTabService.settingTabs,
        augmentedReality.settings()
    ) { systemTabs, pluginTabs, (arSetting) ->
        mutableListOf<SettingTab>().apply {
            addAll(systemTabs)
            addAll(pluginTabs)
            add(AppSettingTabHost)
            add(MaintenanceTab)
            // The augmented reality tab is added only when the destructured setting is non-null.
            arSetting?.run { add(this) }
        }.sortedBy {
            // sortedBy is stable, so tabs of equal priority keep the order added above, with
            // system tabs ahead of plugin tabs.
            it.priority
        }
    }.subscribe { settingTabs ->
        // Keep the previous selection if still present, else the requested tab, else the first one
        val selected = tabs.value?.first.let { lastSelected ->
            settingTabs.find { it == lastSelected }
                ?: settingTabs.find { it.id == tabId }
                ?: settingTabs[0]
        }

        val generalTabs = settingTabs.map {
            GeneralTab(settingTab = it, isSelected = selected == it)
        }

        // postValue lets this update run on whatever thread the stream emits on.
        tabs.postValue(selected to generalTabs)
    }

    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun navigateTo(selected: GeneralTab) {
        // Returns early before the first emission, or when the chosen tab is already selected.
        val (lastSelected, allTabs) = tabs.value ?: return
        if (lastSelected == selected.settingTab) {
            return
        }

        // setValue needs the main thread; the order stays the same and only the isSelected flags
        // are recomputed.
        tabs.value = selected.settingTab to allTabs.map {
            GeneralTab(
                settingTab = it.settingTab,
                isSelected = selected.settingTab == it.settingTab
            )
        }
    }

    class Factory(private val arguments: Bundle?) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (GeneralSettingViewModel::class.java.isAssignableFrom(modelClass)) {
                // A missing bundle or key gives an empty id, so the previous or first sorted tab
                // is chosen unless some tab's id is empty.
                val tab = arguments?.getString("tab") ?: ""
                // Calls the String constructor by reflection with that id.
                return modelClass.getConstructor(String::class.java).newInstance(tab)!!
            }
            return super.create(modelClass)
        }
    }
}
