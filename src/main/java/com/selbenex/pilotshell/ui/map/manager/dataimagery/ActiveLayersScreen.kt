/*
 * Shows the active map layers as a RecyclerView list inside Compose, with the rows rearranged by
 * drag and drop. The view model's LiveData supplies both the layer list and the drag-enabled flag.
 * One remembered adapter and touch helper survive recomposition. Drag moves update the adapter as
 * they happen, and a finished drag hands the adapter's list back to the view model to update
 * z-indices.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotshell.databinding.ViewLayerManagerListBinding
import com.selbenex.pilotshell.ui.map.manager.DragDropSimplerCallback
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel
import com.selbenex.pilotshell.ui.map.manager.dragDropTouchHelper

@Composable
fun ActiveLayersScreen(viewModel: LayerManagerViewModel, modifier: Modifier = Modifier) {
    // Starts as false, so rows stay fixed until the view model emits.
    val dragEnabled by viewModel.dragDropEnabled.observeAsState(false)
    // Remembered so the callbacks and list stay bound to one adapter across recompositions.
    val adapter =
        remember {
            LayerManagerAdapter(
                viewModel::onAllListItemClick,
                viewModel::onActiveListItemClick,
                viewModel::onAddRemoveBtnClick,
                viewModel::onShowHideBtnClick,
                viewModel::onDownloadBtnClick,
                viewModel::onOverflowMenuBtnClick,
            )
        }
    val helper =
        remember {
            dragDropTouchHelper(
                object : DragDropSimplerCallback {
                    // Reads the observed state each time it is called, so toggling drag takes
                    // effect without rebuilding the helper; only ActiveLayerVH rows can move.
                    override fun isMovable(viewHolder: RecyclerView.ViewHolder): Boolean = (dragEnabled && viewHolder is ActiveLayerVH)

                    override fun onMove(
                        from: Int,
                        to: Int,
                    ) {
                        adapter.itemMoved(from, to)
                    }

                    // Runs after a drag finishes, so the view model sees the final order once
                    // rather than every step.
                    override fun onCommit() {
                        viewModel.updateZIndices(adapter.currentList)
                    }
                },
            )
        }
    // An empty list shows until the LiveData emits.
    val layers by viewModel.activeLayers.observeAsState(listOf())
    // Resubmits the list on every recomposition that reaches this line.
    bindListWithCompose(adapter, layers)
    AndroidView(
        { ActiveLayersView(it, helper, adapter) },
        modifier,
    )
}

@Composable
private fun bindListWithCompose(
    adapter: LayerManagerAdapter,
    list: List<ViewDataImageryLayer>,
) {
    adapter.submitList(list)
}

private fun ActiveLayersView(
    context: Context,
    helper: ItemTouchHelper,
    adapter: LayerManagerAdapter,
): LinearLayoutCompat {
    val binding = ViewLayerManagerListBinding.inflate(LayoutInflater.from((context)))
    binding.layerList.adapter = adapter
    binding.layerList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    // Connects drags on this list to the callback above.
    helper.attachToRecyclerView(binding.layerList)
    return binding.root
}
