/*
 * Shows the layer library as a RecyclerView hosted inside Compose. One adapter is wired to the
 * ViewModel's click handlers, and the ViewModel's allLayers LiveData is observed as Compose state.
 * Each new list is then submitted to that adapter while AndroidView hosts the inflated list view.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotshell.databinding.ViewLayerManagerListBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel

@Composable
fun LayerLibraryScreen(viewModel: LayerManagerViewModel, modifier: Modifier = Modifier) {
  // remember keeps one adapter, with its items, across recompositions instead of building a new
  // one each time.
  val adapter = remember {
    // The handlers are passed by position, so their order must match the adapter's constructor
    // parameters.
    LayerManagerAdapter(
        viewModel::onAllListItemClick,
        viewModel::onActiveListItemClick,
        viewModel::onAddRemoveBtnClick,
        viewModel::onShowHideBtnClick,
        viewModel::onDownloadBtnClick
    )
  }

  // Until the LiveData emits a value, the list is empty.
  val rootItems by viewModel.allLayers.observeAsState(initial = emptyList())

  bindListWithCompose(adapter, rootItems)

  AndroidView(
      modifier = modifier,
      factory = { context ->
        ViewLayerManagerListBinding.inflate(LayoutInflater.from(context)).run {

          layerList.adapter = adapter
          // The divider is added inside the factory so it is attached once per created view, not
          // once per recomposition.
          layerList.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
          root
        }
      }
  )
}

// Pushes the current list into the adapter on each recomposition.
@Composable
private fun bindListWithCompose(adapter: LayerManagerAdapter, allLayers: List<ViewDataImageryLayer>) {
  adapter.submitList(allLayers)
}
