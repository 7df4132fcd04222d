/*
 * Hosts the layer manager panel plus a second container into which sub-screens for opacity, DSL
 * import/export, basemap download and tile download are swapped. The view state from the view
 * model drives what is shown. Named states cross-fade to the sub-screen container and show the
 * matching child fragment; any other state brings back the panel over a gray backdrop. A second
 * observer passes an exported DSL file to a share chooser and then clears it. Touches on the root
 * view are absorbed, and when the panel is visible, lifting a finger dismisses it.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.fadeIn
import com.selbenex.pilotkit.common.extension.fadeOut
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.isKeyboardVisible
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentLayerManagerContainerBinding
import com.selbenex.pilotshell.ui.map.manager.basemap.BasemapDownloadFragment
import com.selbenex.pilotshell.ui.map.manager.dataimagery.AdjustOpacityFragment
import com.selbenex.pilotshell.ui.map.manager.dataimagery.DownloadTilesFragment
import com.selbenex.pilotshell.ui.map.manager.dataimagery.DslFragment
import java.io.File

class LayerManagerContainerFragment : Fragment(R.layout.fragment_layer_manager_container),
    View.OnTouchListener {


    companion object {
        val TAG: String = LayerManagerContainerFragment::class.java.simpleName
    }

    private val viewModel by viewModels<LayerManagerViewModel>()

    /**
     * Set in onViewCreated and nulled in onDestroyView; every use goes through a safe call, so
     * callbacks arriving without a view do nothing.
     */
    private var viewBinding: FragmentLayerManagerContainerBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentLayerManagerContainerBinding.bind(view)
        view.setOnTouchListener(this)

        viewModel.viewState.observe(viewLifecycleOwner) {
            DsLog.d("viewState: $it", null, TAG)
            // Reset on each state so that only the fallback branch paints the gray backdrop.
            view.background = null
            when (it) {
                LayerManagerViewState.AdjustOpacity -> showFragmentByTag(AdjustOpacityFragment.TAG)
                LayerManagerViewState.DslImport,
                LayerManagerViewState.DslExport -> showFragmentByTag(DslFragment.TAG)
                LayerManagerViewState.DownloadBasemap -> showFragmentByTag(BasemapDownloadFragment.TAG)
                LayerManagerViewState.DownloadTiles -> showFragmentByTag(DownloadTilesFragment.TAG)
                else -> {
                    view.setBackgroundColor(getColor(com.selbenex.pilotkit.R.color.gray_n15_85))
                    viewBinding?.apply {
                        // The visibility check keeps repeated fallback emissions from replaying
                        // the fade.
                        if (layerManagerContainer.visibility != View.VISIBLE) {
                            layerManagerContainer.fadeIn()
                            basemapDownloadContainer.fadeOut()
                        }
                    }
                }
            }
        }

        // Takes the first component of the emitted value; a null file means no export is pending.
        viewModel.dslExportFile.observe(viewLifecycleOwner) { (file) ->
            if (file != null) {
                exportDsl(file)
            }
        }
    }

    private fun showFragmentByTag(tag: String) {
        viewBinding?.apply {
            if (layerManagerContainer.visibility == View.VISIBLE) {
                layerManagerContainer.fadeOut()
                basemapDownloadContainer.fadeIn()
            }
        }
        var targetFragment = childFragmentManager.findFragmentByTag(tag)
        // A fragment that exists but is hidden goes on through the transaction and is shown again
        // rather than recreated.
        if (targetFragment != null && !targetFragment.isHidden) {
            // Early return if the targetFragment is already showing
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        // Hides every child except the one tagged LayerManagerFragment.TAG, including the target;
        // the show call later in the same transaction makes the target visible again.
        childFragmentManager.fragments.forEach {
            if (it.tag != LayerManagerFragment.TAG) {
                transaction.hide(it)
            }
        }
        if (targetFragment == null) {
            targetFragment = createFrag(tag)
            // Adding under the tag is what lets findFragmentByTag reuse this instance next time.
            transaction.add(R.id.basemapDownloadContainer, targetFragment, tag)
        }
        transaction.apply {
            show(targetFragment)
            setReorderingAllowed(true)
            commit()
        }
    }


    private fun createFrag(tag: String): Fragment {
        return when (tag) {
            AdjustOpacityFragment.TAG -> AdjustOpacityFragment()
            DslFragment.TAG -> DslFragment()
            BasemapDownloadFragment.TAG -> BasemapDownloadFragment()
            DownloadTilesFragment.TAG -> DownloadTilesFragment()
            else -> LayerManagerFragment()
        }
    }


    private fun exportDsl(fileToExport: File) {
        context?.apply {
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths
            // configured for this authority.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", fileToExport)
            if (uri != null) {
                val targetShareIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // The read grant lets the app picked in the chooser open the content URI.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "*/*"
                }
                startActivity(Intent.createChooser(targetShareIntent, "Sharing DSL File..."))

                viewModel.clearDSLExport()
            }
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Returning true consumes the touch. With the keyboard up, or in either DSL state, the touch
     * is swallowed without dismissing anything. Otherwise, while the panel is visible, all touches
     * are consumed and only ACTION_UP hides it. For example, a tap sends DOWN, which is consumed,
     * then UP, which calls hideLayerManager. When none of these apply, false lets the touch pass
     * through.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Consume touch event if inside of the container
        if (v?.isKeyboardVisible() == true) {
            return true
        }
        when (viewModel.viewState.value) {
            LayerManagerViewState.DslImport,
            LayerManagerViewState.DslExport -> {
                return true
            }
            else -> {
                if (viewBinding?.layerManagerContainer != null && viewBinding?.layerManagerContainer?.visibility == View.VISIBLE) {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        viewModel.hideLayerManager()
                    }
                    return true
                }
            }
        }
        return false
    }
}
