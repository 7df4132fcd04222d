package com.selbenex.pilotshell.ui.map.manager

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
import com.selbenex.pilotshell.ui.map.manager.basemap.BasemapLayersTab
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayersTab
import com.selbenex.pilotshell.ui.map.manager.traffic.TrafficLayersTab

/**
 * Two-pane layout: tabs on the left, the active tab's title bar and contents on the right. Tab
 * content and title actions come from activeTab itself.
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
        // The empty pointerInput gives the whole screen area a pointer-input node, so taps on
        // blank space hit this Row rather than passing through.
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
                // The parent column is IntrinsicSize.Min wide, so the tab strip is only as wide as
                // its tabs need and the content pane takes the rest.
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
        tabs.forEach { tab ->
            val isSelected = tab == activeTab
            tab.tab(
                isSelected = isSelected, modifier = Modifier
                    .clickable {
                        // Fires for the already-selected tab too; callers receive repeat
                        // selections.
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
        Box(
            modifier = modifier
                .fillMaxWidth()
                .weight(1f)
                .background(colorResource(id = R.color.gray_n15)),
            contentAlignment = Alignment.TopStart
        ) {
            // Display current tab NOTE: Always fill the whole space
            if(!LocalInspectionMode.current) {
                // Skipped in inspection mode, so the preview shows the frame and title bar without
                // each tab's contents.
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
            imageId = R.drawable.ic_back,
            labelId = R.string.common_back,
            onClick = onBackClicked,
        )
        // weight(1f) lets the tab's action bar take all free space, keeping back on the left and
        // close on the right.
        activeTab.actionBarContents(modifier = Modifier.weight(1f))
        LayerManagerTitleButton(
            imageId = com.selbenex.pilotshell.R.drawable.ic_drawer_closed,
            labelId = R.string.common_close,
            onClick = onCloseClicked,
        )

    }

}

@Composable
@Preview
private fun Preview() {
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
