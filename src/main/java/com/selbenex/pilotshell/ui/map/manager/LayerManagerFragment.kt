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

class LayerManagerFragment : Fragment() {
    companion object {
        val TAG: String = LayerManagerFragment::class.java.simpleName
    }

    /**
     * Scoped to the parent fragment, so this screen shares state with it. Throws if the fragment
     * is not hosted inside another fragment.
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
            // Keeps the composition until the fragment's view lifecycle is destroyed, not just
            // until the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Needed to forward back presses from the screen. Fails fast when no dispatcher
                // owner is in the view tree.
                val owner = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
                    "must use AppCompatActivity, ComponentDialog, or OnBackPressedDispatcher into view tree manually"
                }

                // Registered disabled, so this callback does not intercept back presses.
                BackHandler(false) {
                    viewModel.hideLayerManager()
                }

                LayerManagerScreen(
                    currentTab = viewModel.currentTab.value,
                    tabs = listOf(
                        BasemapLayersTab(),
                        ActiveLayersTab(viewModel),
                        TrafficLayersTab()
                    ),
                    onSelectTab = { viewModel.updateFocus(it) },
                    onOpenOutsideContainer = {
                        if (!this@apply.isKeyboardVisible()){
                            viewModel.hideLayerManager()
                        }
                    },
                    onBackPressed = { owner.onBackPressedDispatcher.onBackPressed() }
                )
            }
        }
    }
}
