/*
 * Builds the Basemaps tab of the layer manager: the tab header icon, the action bar title and the
 * tab body. The tab and the body each get the shared BasemapLayersViewModel and observe its
 * basemaps stream. The body also observes the connectivity and download-state streams to choose
 * between a disconnected message and the list view. The list view contains an optional download
 * button bar, a RecyclerView list hosted through AndroidView, and a disk usage footer. The
 * RecyclerView adapter is created once and is handed each new list on recomposition.
 */
package com.selbenex.pilotshell.ui.map.manager.basemap

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.DividerItemDecoration
import com.selbenex.pilotshell.databinding.ViewLayerManagerListBinding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.ui.compose.itemTitleTextStyle
import com.selbenex.pilotkit.utils.classEquals
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.ActionButton
import com.selbenex.pilotshell.ui.map.manager.DiskUsageFooter
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTab
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTitleText
import com.selbenex.pilotshell.ui.map.manager.MapLayerTab
import com.selbenex.pilotshell.ui.map.manager.MapLayerTabColorFilter
import com.selbenex.pilotshell.ui.map.manager.TabButtonBar

@Composable
fun BaseLayersScreen(
    viewModel: BasemapLayersViewModel,
    modifier: Modifier = Modifier,
    basemaps: List<ViewBasemapLayer>
) {
    // remember keeps one adapter across recompositions, so the RecyclerView built once in the
    // factory below keeps the same adapter, and its callbacks stay bound to the view model seen on
    // first composition.
    val adapter = remember {
        BasemapLayerAdapter(
            viewModel::onActiveListItemClick,
            viewModel::onOverflowMenuBtnClick,
            viewModel::onRenameBasemap,
            viewModel.imageLoader
        )
    }

    // This runs on every recomposition, outside the factory, so new basemap lists reach the
    // already-created view through the adapter.
    adapter.bindListWithCompose(basemaps)

    // The factory runs once per view instance. After that, content changes only through the
    // adapter, never by rebuilding the view.
    AndroidView(
        factory = { BaseLayersView(it, adapter) },
        modifier = modifier
    )
}

// Hands the current list to the adapter whenever the items change.
@Composable
private fun BasemapLayerAdapter.bindListWithCompose(items: List<ViewBasemapLayer>) {
    submitList(items)
}

private fun BaseLayersView(context: Context, adapter: BasemapLayerAdapter): LinearLayoutCompat {
    // The binding's root layout is returned to AndroidView as the hosted view.
    val binding = ViewLayerManagerListBinding.inflate(LayoutInflater.from(context))

    with(binding.layerList) {
        this.adapter = adapter
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    return binding.root
}


/**
 * equals and hashCode depend only on the class, so any two BasemapLayersTab instances are treated
 * as the same tab.
 */
class BasemapLayersTab : LayerManagerTab {

    @Composable
    override fun tab(
        isActive: Boolean,
        modifier: Modifier
    ) {
        val viewModel = viewModel<BasemapLayersViewModel>()
        // The stream starts as an empty list, so the header shows the fallback icon until the
        // first emission.
        val basemaps by viewModel.basemaps.subscribeAsState(emptyList())

        // Only Online entries are checked for selection. If none is selected, the result is null
        // and the generic basemap drawable is used.
        val selectedBasemap = basemaps
            .filterIsInstance<ViewBasemapLayer.Online>()
            .find { it.basemap.isSelected }

        val icon = painterResource(
            selectedBasemap?.basemap?.name?.drawableId ?: R.drawable.ic_map_control_basemap_normal
        )

        MapLayerTab(
            isActive = isActive,
            icon = icon,
            text = stringResource(R.string.basemaps),
            modifier = modifier,
            colorFilter = selectedBasemap.let { if (it == null) MapLayerTabColorFilter(isActive) else null }
        )
    }

    @Composable
    override fun actionBarContents(modifier: Modifier) {
        LayerManagerTitleText(
            actionBarTitle = stringResource(R.string.basemaps),
            modifier = modifier
        )
    }

    @Composable
    override fun contents(modifier: Modifier) {
        val viewModel = viewModel<BasemapLayersViewModel>()
        Column(modifier = modifier) {
            val basemaps by viewModel.basemaps.subscribeAsState(emptyList())
            // The stream starts as null, so an unknown state counts as connected. Only an explicit
            // false shows the offline layout.
            val isDisconnected = viewModel.isConnected.subscribeAsState(null).value == false

            // Folder entries stay usable offline, so the message replaces the list only when the
            // device is disconnected and no Folder entry exists.
            if (isDisconnected &&
                basemaps.none { it is ViewBasemapLayer.Folder }
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.change_basemap),
                        modifier = Modifier.align(Alignment.Center),
                        style = itemTitleTextStyle
                    )
                }
            } else {
                // This branch can still be reached while disconnected if a Folder exists. In that
                // case the download bar is hidden and the list stays visible.
                if (!isDisconnected) {
                    TabButtonBar {
                        // The Offline initial value shows the greyed, non-clickable button until
                        // the view model emits a real state.
                        val downloadState = viewModel.downloadState.collectAsState(
                            BasemapLayersViewModel.DownloadState.Offline
                        )
                        DownloadBasemapButton(
                            downloadState = downloadState.value,
                            onDownloadPressed = remember(viewModel) {
                                viewModel::selectMapAreaForDownload
                            }
                        )
                    }
                }

                // weight(1f) gives the list all height left between the button bar and the footer.
                BaseLayersScreen(
                    viewModel = viewModel,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    basemaps = basemaps
                )

                DiskUsageFooter(
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    @Composable
    private fun DownloadBasemapButton(
        downloadState: BasemapLayersViewModel.DownloadState,
        onDownloadPressed: () -> Unit
    ) {
        // Only the Available state gets a click handler. Offline and Downloading pass null, so
        // their buttons do nothing when tapped.
        when (downloadState) {
            is BasemapLayersViewModel.DownloadState.Available -> {
                ActionButton(
                    label = R.string.content_desc_cache_basemap,
                    icon = R.drawable.ic_map_select_area,
                    onClick = onDownloadPressed
                )
            }

            BasemapLayersViewModel.DownloadState.Offline -> {
                ActionButton(
                    label = R.string.content_desc_cache_basemap_offline,
                    icon = R.drawable.ic_map_select_area,
                    tint = com.selbenex.pilotkit.R.color.gray_n36,
                    onClick = null
                )
            }

            is BasemapLayersViewModel.DownloadState.Downloading -> {
                // The progress value is formatted into the label, and the icon and tint are passed
                // as resolved painter and color positional arguments.
                ActionButton(
                    label = stringResource(
                        R.string.content_desc_cache_basemap_progress,
                        downloadState.progress
                    ),
                    painterResource(R.drawable.ic_map_select_area),
                    colorResource(com.selbenex.pilotkit.R.color.droneBlue_100),
                    onClick = null
                )
            }
        }
    }

    override fun equals(other: Any?): Boolean = classEquals(other)

    /**
     * Using the class hash keeps hashCode consistent with the class-only equality above.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
