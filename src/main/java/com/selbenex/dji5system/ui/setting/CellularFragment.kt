package com.selbenex.dji5system.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.model.remotecontroller.CellularInfo
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.ui.compose.DsTheme

class CellularFragment : Fragment() {
    private val viewModel: CellularViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties the composition to the fragment view's lifecycle, so it is disposed when the
            // view is destroyed rather than when it leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Shows the switch off until the LiveData has a value.
                val enabled by viewModel.isEnabled().observeAsState(false)
                val error by viewModel.error.observeAsState()
                // Starts as Disconnected until the stream emits; only a Connected value reaches
                // the screen, and any other state is passed as null.
                val info by viewModel.info.subscribeAsState(CellularInfo.Disconnected)
                // An empty Optional makes the level null until the first emission.
                val level by viewModel.level.subscribeAsState(Optional())
                DsTheme {
                    CellularScreen(
                        info as? CellularInfo.Connected,
                        level.value?.level,
                        enabled,
                        error,
                        { on: Boolean, ip: String, port: Int ->
                            // A blank address is passed on as null
                            if (ip.isNotBlank()) {
                                viewModel.setCellular(on, ip, port)
                            } else {
                                viewModel.setCellular(on, null, port)
                            }
                        },
                        viewModel::clearError,
                    )
                }
            }
        }
}
