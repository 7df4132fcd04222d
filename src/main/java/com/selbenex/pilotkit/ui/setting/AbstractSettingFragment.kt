/*
 * Shows a settings tree as a list and lets the user move through it. The fragment inflates
 * `fragment_setting` and hosts `SettingsListScreen` in its Compose view. That screen watches the
 * view model's current node and sends its title and back state to the fragment's heading and back
 * button through callbacks. It passes the same node's children and the unit system to a
 * RecyclerView adapter. Moving down and up the tree goes through `navigateTo` and `navigateUp` on
 * the view model, which then emits a new node that recomposes the screen.
 */
package com.selbenex.pilotkit.ui.setting

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentSettingBinding
import android.view.LayoutInflater
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.selbenex.pilotkit.databinding.ViewSettingsListBinding
import com.selbenex.pilotkit.model.sensor.control.AppSettingNode
import com.selbenex.pilotkit.model.setting.BaseSetting
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotkit.ui.compose.DsTheme

abstract class AbstractSettingFragment : Fragment(R.layout.fragment_setting) {
    protected abstract val viewModel: AbstractSettingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSettingBinding.bind(view)
        // The on-screen back button and the system back press (see SettingsBack) both end in the
        // same `navigateUp`.
        binding.backButton.onClick(viewModel::navigateUp)
        binding.settingContents.setContent {
            SettingsListScreen(
                viewModel,
                onTitleUpdate = binding.headingText::setText,
                onBackEnabled = { binding.backButton.isVisible = it }
            )
        }
    }
}

/**
 * Displays a settings page from a setting node displayed as a list.
 */
@Composable
fun SettingsListScreen(
  viewModel: AbstractSettingViewModel,
  onTitleUpdate: (String) -> Unit,
  onBackEnabled: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
) = DsTheme(false) {
  // This is null until the view model posts its first node, so every consumer below must accept a
  // null node.
  val node by viewModel.settingNode.observeAsState()
  SettingsNavigation(
    node = node,
    onTitleChanged = onTitleUpdate,
    navigateUp = viewModel::navigateUp,
    onBackEnabled = onBackEnabled,
  )

  SettingsList(
    node = node,
    navigateTo = { viewModel.navigateTo(it) },
    navigateUp = { viewModel.navigateUp() },
    lengthSystem = viewModel.lengthSystem.observeAsState().value,
    modifier = modifier,
  )
}

@Composable
fun SettingsNavigation(
  node: ParentSettingNode?,
  onTitleChanged: (String) -> Unit,
  navigateUp: () -> Unit,
  onBackEnabled: (Boolean) -> Unit = {},
) {
  SettingsTitle(node, onTitleChanged)
  SettingsBack(node, onBackEnabled, navigateUp)
}

@Composable
fun SettingsBack(
  node: ParentSettingNode?,
  onBackEnabled: (Boolean) -> Unit,
  navigateUp: () -> Unit
) {
  // Back is enabled only on a nested node: a root (no parent) or a missing node disables it.
  val isBackEnabled = node?.parent != null
  // The effect is keyed on the boolean, so the callback runs only when it flips, not on every
  // recomposition.
  LaunchedEffect(isBackEnabled) {
    onBackEnabled(isBackEnabled)
  }
  // While disabled, the system back press is not intercepted here and falls through to the normal
  // back handling.
  BackHandler(isBackEnabled, navigateUp)
}

@Composable
fun SettingsTitle(node: ParentSettingNode?, onTitleChanged: (String) -> Unit) {
  // The title falls back to an empty string while no node is loaded, which also clears the
  // heading.
  val title = node?.name?.getText(LocalContext.current)?.toString() ?: ""
  LaunchedEffect(title) {
    onTitleChanged(title)
  }
}

@Composable
fun SettingsList(
  node: ParentSettingNode?,
  navigateTo: (ParentSettingNode) -> Unit,
  navigateUp: () -> Unit,
  lengthSystem: UnitSystem?,
  modifier: Modifier = Modifier
) {
  // `remember` without keys builds one adapter for the life of this composition. It keeps the
  // callbacks from the first composition.
  val adapter = remember { SettingAdapter({ navigateTo(it) }, { navigateUp() }) }
  // A null unit system keeps whatever the adapter already holds instead of resetting it.
  if (lengthSystem != null) adapter.lengthSystem = lengthSystem
  // This runs on each recomposition. A null node leaves the previously submitted list on screen.
  if (node != null) adapter.submitList(node.children)

  // `factory` runs only once, so the adapter and decoration are attached a single time. Later
  // updates reach the list only through the adapter.
  AndroidView(
    factory = {
      ViewSettingsListBinding.inflate(LayoutInflater.from(it)).root.apply {
        setAdapter(adapter)
        // Item animations are switched off, so list changes between nodes show at once.
        setItemAnimator(null)
        addItemDecoration(HorizontalSeparator())
      }
    },
    modifier = modifier.clipToBounds(),
  )
}

/**
 * A design-time preview with a single-child node and no-op navigation.
 */
@Preview
@Composable
private fun SettingsListPreview() {
  SettingsList(
    node = AppSettingNode(
      "parent",
      StringResource("Parent"),
      listOf(
        BaseSetting("text", StringResource("I Am Text")),
      ),
    ),
    navigateTo = {},
    navigateUp = {},
    lengthSystem = UnitSystem.Imperial,
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black),
  )
}
