/*
 * Supplies the traffic tab of the map layer manager. One boolean state switches between two views:
 * the layers view, with clear-paths and settings buttons above the traffic layers screen, and a
 * settings browser driven by the traffic settings view model. The action bar title follows the
 * same flag and shows the current setting node's name while settings are open. The system back
 * gesture closes settings, while the back row and list inside settings navigate up through the
 * view model.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.ui.setting.SettingsBack
import com.selbenex.pilotkit.ui.setting.SettingsList
import com.selbenex.pilotkit.utils.classEquals
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.ActionButton
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTab
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTitleText
import com.selbenex.pilotshell.ui.map.manager.MapLayerTab
import com.selbenex.pilotshell.ui.map.manager.TabButtonBar
import com.selbenex.pilotshell.ui.setting.TrafficSettingViewModel

/**
 * The constructor is private, so instances come only from the composable invoke, which obtains the
 * view model and the remembered flag inside a composition.
 */
class TrafficLayersTab private constructor(private val settingsViewModel: TrafficSettingViewModel, private val showTrafficSettings: MutableState<Boolean>) : LayerManagerTab {

    companion object {
        @Composable
        operator fun invoke(): TrafficLayersTab {
            // The flag is remembered across recompositions of the caller and starts false, so the
            // tab first shows the layers view.
            return TrafficLayersTab(
                viewModel(),
                remember { mutableStateOf(false) }
            )
        }
    }

    @Composable
    override fun tab(isActive: Boolean, modifier: Modifier) {
        MapLayerTab(isActive, painterResource(id = R.drawable.ic_map_traffic), stringResource(id = R.string.traffic_layers), modifier)
    }

    @Composable
    override fun actionBarContents(modifier: Modifier) {
        val tabLabel = if (showTrafficSettings.value) {
            // If the node or its name is not loaded yet, the title becomes an empty string rather
            // than the tab name.
            currentSettingsNode().value?.name?.getText(LocalContext.current)?.toString() ?: ""
        } else {
            stringResource(id = R.string.traffic_layers)
        }
        LayerManagerTitleText(tabLabel, modifier)
    }

    @Composable
    override fun contents(modifier: Modifier) {
        // Enabled only while settings show, so back presses elsewhere reach other handlers; it
        // leaves settings in one step instead of moving up one node.
        BackHandler(enabled = showTrafficSettings.value) { showTrafficSettings.value = false }

        if (showTrafficSettings.value) {
            val currentSettings = currentSettingsNode()
            SettingsBack(currentSettings.value, {}) { settingsViewModel.navigateUp() }
            SettingsList(
                currentSettings.value,
                { settingsViewModel.navigateTo(it) },
                { settingsViewModel.navigateUp() },
                settingsViewModel.lengthSystem.observeAsState().value,
                modifier
            )

        } else {
            // This view model is fetched only in the layers branch and is separate from the
            // settings view model held by the class.
            val viewModel = viewModel<TrafficLayersViewModel>()
            Column(modifier = modifier) {
                TabButtonBar {
                    ClearPathsButton(viewModel::clearFlightPath)
                    TrafficSettingsButton { showTrafficSettings.value = true }
                }
                TrafficLayersScreen(viewModel, Modifier.fillMaxSize())
            }
        }
    }

    /**
     * Returns observed State, so callers recompose whenever the setting node changes.
     */
    @Composable
    private fun currentSettingsNode() = settingsViewModel.settingNode.observeAsState()

    @Composable
    private fun ClearPathsButton(onClearPaths: () -> Unit) {
        ActionButton(R.string.map_control_clear, R.drawable.ic_pin_cancel, onClick = onClearPaths)
    }

    @Composable
    private fun TrafficSettingsButton(goToTrafficSettings: () -> Unit) {
        ActionButton(R.string.settings_traffic, com.selbenex.pilotkit.R.drawable.ic_setting, onClick = goToTrafficSettings)
    }

    override fun equals(other: Any?) = classEquals(other)

    /**
     * Hashes by class alone, so every instance gets the same hash regardless of its view model or
     * flag.
     */
    override fun hashCode() = javaClass.hashCode()

}
