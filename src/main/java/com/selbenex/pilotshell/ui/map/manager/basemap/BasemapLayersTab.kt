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

@Composable
fun BaseLayersScreen(
    viewModel: BasemapLayersViewModel,
    modifier: Modifier = Modifier,
    basemaps: List<ViewBasemapLayer>
) {
    // Remembered so every recomposition feeds the same adapter that the factory's view holds.
    val adapter = remember {
        BasemapLayerAdapter(
            viewModel::onActiveListItemClick,
            viewModel::onOverflowMenuBtnClick,
            viewModel::onRenameBasemap,
            viewModel.imageLoader
        )
    }

    adapter.bindListWithCompose(basemaps)

    // The factory runs once, when the view is created. Later list changes reach the view through
    // the remembered adapter rather than by rebuilding it.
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
    // Inflated without a parent, because AndroidView attaches the returned root itself.
    val binding = ViewLayerManagerListBinding.inflate(LayoutInflater.from(context))

    with(binding.layerList) {
        this.adapter = adapter
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    return binding.root
}
