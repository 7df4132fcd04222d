/*
 * Hosts the map layer manager as a Compose screen inside a fragment that shares its
 * LayerManagerViewModel with the parent fragment. onCreateView builds a ComposeView whose content
 * reads the current tab from the view model and passes it, with a fixed list of three tabs, to
 * LayerManagerScreen. That screen puts a vertical tab strip on the left and, on the right, a title
 * bar above the active tab's body. Tab clicks, close and back leave through callbacks to the view
 * model or the back dispatcher, and each tab draws its own strip entry, title bar middle and body
 * through LayerManagerTab.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.isKeyboardVisible
import com.selbenex.pilotshell.ui.map.manager.basemap.BasemapLayersTab
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayersTab
import com.selbenex.pilotshell.ui.map.manager.traffic.TrafficLayersTab
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.DsTheme

class LayerManagerFragment : Fragment() {
    companion object {
        val TAG: String = LayerManagerFragment::class.java.simpleName
    }

    /**
     * Scoped to the parent fragment, so this fragment and its parent get the same view model
     * instance; requireParentFragment throws IllegalStateException if this fragment is not nested
     * in another fragment.
     */
    private val viewModel: LayerManagerViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed, so
            // the Compose state follows the view rather than the fragment instance.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Fails fast with IllegalStateException when no back dispatcher owner is present
                // in the composition; the owner is needed for the back button below.
                val owner = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
                    "must use AppCompatActivity, ComponentDialog, or OnBackPressedDispatcher into view tree manually"
                }

                BackHandler(false) {
                    viewModel.hideLayerManager()
                }

                // The tab list is rebuilt each time this content recomposes, so matching it
                // against currentTab relies on the tabs' equals, not on identity; back taps go
                // through the activity's dispatcher, so registered back callbacks handle them like
                // a system back.
                LayerManagerScreen(
                    activeTab = viewModel.currentTab.value,
                    tabs = listOf(
                        BasemapLayersTab(),
                        ActiveLayersTab(viewModel),
                        TrafficLayersTab()
                    ),
                    onTabSelected = { viewModel.updateFocus(it) },
                    onCloseClicked = {
                        if (!this@apply.isKeyboardVisible()){
                            // A close tap is ignored while the soft keyboard is shown; the panel
                            // only hides once the keyboard is gone.
                            viewModel.hideLayerManager()
                        }
                    },
                    onBackClicked = { owner.onBackPressedDispatcher.onBackPressed() }
                )
            }
        }
    }
}


/**
 * Stateless layout: everything shown comes from activeTab and tabs, and every user action leaves
 * through the three callbacks, which lets the preview drive it with no-op lambdas.
 */
@Composable
internal fun LayerManagerScreen(
    activeTab: LayerManagerTab,
    tabs: List<LayerManagerTab>,
    onTabSelected: (item: LayerManagerTab) -> Unit,
    onCloseClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    DsTheme {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Tabs area
            Column(
                modifier = Modifier.width(IntrinsicSize.Min),
            ) {
                // The enclosing column is only as wide as this strip's minimum intrinsic width,
                // and the content column on the right takes all remaining width through
                // weight(1f).
                TabsColumn(
                    activeTab = activeTab,
                    tabs = tabs,
                    onTabSelected = onTabSelected,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Tab contents below the title bar
            Column(modifier = Modifier
                .shadow(8.dp)
                .weight(1f)) {
                // Sits at the top of the right column, with the tab body filling the height below
                // it.
                TitleBar(
                    activeTab = activeTab,
                    onCloseClicked = onCloseClicked,
                    onBackClicked = onBackClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                )
                TabContents(
                    activeTab = activeTab,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

@Composable
private fun TabsColumn(
    activeTab: LayerManagerTab,
    tabs: List<LayerManagerTab>,
    onTabSelected: (LayerManagerTab) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(colorResource(id = R.color.neutral_n5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Selection is decided by equality with activeTab; tapping the already active tab still
        // calls onTabSelected.
        tabs.forEach { tab ->
            val isSelected = tab == activeTab
            tab.tab(
                selected = isSelected, modifier = Modifier
                    .clickable {
                        onTabSelected(tab)
                    }
                    .fillMaxWidth()
            )
        }
    }
}

@Composable
private fun TabContents(
    activeTab: LayerManagerTab,
    modifier: Modifier = Modifier
) {
    Column {
        // The Box takes all height left in this Column through weight(1f) and receives the
        // caller's modifier, so the fillMaxSize passed in applies to the Box, not to the outer
        // Column.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .weight(1f)
                .background(colorResource(id = R.color.gray_n15)),
            contentAlignment = Alignment.TopStart
        ) {
            // Display current tab NOTE: Always fill the whole space
            if(!LocalInspectionMode.current) {
                // In previews and layout inspection LocalInspectionMode is true, so the tab body
                // is skipped and only the background box is drawn.
                activeTab.contents(modifier = Modifier.fillMaxSize())
            }
        }
    }
}

@Composable
private fun TitleBar(
    activeTab: LayerManagerTab,
    onCloseClicked: () -> Unit,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .background(colorResource(id = R.color.gray_n33)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        LayerManagerTitleButton(
            icon = R.drawable.ic_back,
            description = R.string.common_back,
            onClick = onBackClicked,
        )
        // The weighted slot pushes the close button to the far end; the default actionBarContents
        // draws nothing and ignores the modifier, so for such tabs close sits right after back.
        activeTab.actionBarContents(modifier = Modifier.weight(1f))
        // R in this file is the pilotkit resource class, so the shell's own drawable is named by
        // full package.
        LayerManagerTitleButton(
            icon = com.selbenex.pilotshell.R.drawable.ic_drawer_closed,
            description = R.string.common_close,
            onClick = onCloseClicked,
        )

    }

}

@Composable
@Preview
private fun Preview() {
    // Builds the view model through the composition's default factory; the active tab is a
    // different instance from the listed one, so the strip marks it selected only if
    // ActiveLayersTab compares by value.
    LayerManagerScreen(
        activeTab = ActiveLayersTab(viewModel<LayerManagerViewModel>()),
        tabs = listOf(
            BasemapLayersTab(),
            ActiveLayersTab(viewModel<LayerManagerViewModel>()),
            TrafficLayersTab()
        ),
        onTabSelected = {},
        onCloseClicked = {},
        onBackClicked = {}
    )
}
