/*
 * Hosts the View-based traffic layer list inside Compose. One remembered adapter feeds the
 * inflated RecyclerView, and each recomposition submits the view model's latest list to it. Button
 * taps go straight to the view model, and any later list from the observed LiveData is diffed into
 * the rows.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.DividerItemDecoration
import com.selbenex.pilotshell.databinding.ViewLayerManagerListBinding

@Composable
fun TrafficLayersScreen(
    viewModel: TrafficLayersViewModel,
    modifier: Modifier = Modifier
) {
    //list adapter
    val adapter = remember {
        // remember keeps alive across recompositions the one adapter that the factory-built view
        // also uses.
        TrafficManagerAdapter { it, isVisible -> viewModel.toggleVisibility(it, isVisible) }
    }

    // Until the LiveData emits, an empty list is submitted, so the list starts blank.
    bindListWithCompose(adapter, viewModel.trafficLayers.observeAsState(emptyList()).value)

    AndroidView(
        factory = { context -> trafficLayersView(context, adapter) },
        modifier
    )
}

@Composable
private fun bindListWithCompose(
    adapter: TrafficManagerAdapter,
    list: List<ViewTrafficLayerItem>
) {
    adapter.submitList(list)
}

private fun trafficLayersView(context: Context, adapter: TrafficManagerAdapter): LinearLayoutCompat {
    //inflate base layout
    val binding = ViewLayerManagerListBinding.inflate(LayoutInflater.from(context))
    //set up list
    with(binding.layerList) {
        this.adapter = adapter
        addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }
    //return layout
    return binding.root
}
