/*
 * Shows a download screen whose cancel button stops the imagery layer download through the
 * layer-manager view model it shares with its parent fragment. The view binding is held only from
 * onViewCreated to onDestroyView.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentDownloadTilesBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel

class DownloadTilesFragment : Fragment(R.layout.fragment_download_tiles) {

    /**
     * The view model is owned by the parent fragment, so this fragment and its siblings share one
     * instance; requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val viewModel by viewModels<LayerManagerViewModel>(ownerProducer = { requireParentFragment() })
    private var viewBinding: FragmentDownloadTilesBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDownloadTilesBinding.bind(view).also { viewBinding = it }

        binding.cancelBtn.onClick(viewModel::stopDownloadingImageryLayer)
    }

    override fun onDestroyView() {
        // Clearing the binding stops it from holding views after they are destroyed while the
        // fragment instance lives on.
        viewBinding = null
        super.onDestroyView()
    }

    companion object {
        val TAG: String = DownloadTilesFragment::class.java.simpleName
    }
}
