/*
 * Shows whether a DSL import or export is under way by watching the layer-manager view state
 * shared with the parent fragment. Each state change sets the status text, and any state other
 * than import or export only logs a warning and leaves the text as it was. The binding lives only
 * between onViewCreated and onDestroyView.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentDslBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewState

class DslFragment : Fragment(R.layout.fragment_dsl) {

    /**
     * The parent fragment scopes this view model, so the state seen here is the one the parent and
     * other child fragments update.
     */
    private val viewModel by viewModels<LayerManagerViewModel>(ownerProducer = { requireParentFragment() })
    private var viewBinding: FragmentDslBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDslBinding.bind(view).also { viewBinding = it }

        // The observer is tied to the view lifecycle, so the captured binding is not touched after
        // onDestroyView.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                LayerManagerViewState.DslExport -> binding.status.setText(getString(R.string.export_dsl))
                LayerManagerViewState.DslImport -> binding.status.setText(getString(R.string.import_dsl))
                else -> DsLog.w("WARNING - not importing or exporting but still showing the DSL Fragment. ViewState is $state")
            }
        }
    }

    override fun onDestroyView() {
        // The binding is dropped here so destroyed views are not kept while the fragment remains.
        viewBinding = null
        super.onDestroyView()
    }

    companion object {
        val TAG: String = DslFragment::class.java.simpleName
    }
}
