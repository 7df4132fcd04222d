/*
 * Lets the user save a basemap covering the on-screen extent view, or dismiss the overlay, through
 * a LayerManagerViewModel scoped to the parent fragment. The binding exists only between
 * onViewCreated and onDestroyView.
 */
package com.selbenex.pilotshell.ui.map.manager.basemap

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.databinding.FragmentDownloadBasemapBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel

class BasemapDownloadFragment : Fragment(R.layout.fragment_download_basemap), PilotShellComponent {

    companion object {
        val TAG: String = BasemapDownloadFragment::class.java.simpleName
    }

    /**
     * Nullable so the view hierarchy is released when the view is destroyed but the fragment lives
     * on.
     */
    private var viewBinding: FragmentDownloadBasemapBinding? = null

    // Shared with the parent fragment that hosts the layer manager
    private val viewModel: LayerManagerViewModel by viewModels({ requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentDownloadBasemapBinding.bind(view).apply {
            cancelBtn.onClick(viewModel::hideOverlay)
            saveBtn.onClick(::downloadBasemap)
        }
    }

    private fun downloadBasemap() {
        // Skips saving if the binding is gone; otherwise the extent is the view's pixel size, so
        // an 800x600 view gives (0,0) to (800,600).
        val extentPoint = viewBinding
            ?.extentView
            ?.let { Point(it.width, it.height) }
            ?: return

        val origin = Point(0, 0)

        viewModel.saveMap(origin, extentPoint)
        // The overlay closes only after saveMap has been called.
        viewModel.hideOverlay()
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }
}
