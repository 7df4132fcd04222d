/*
 * Shows three buttons, each opening a flight-assessment page in an outside viewer. The page
 * address is built from a web host that the parent fragment's shared view model publishes. Until
 * that host first arrives, button taps do nothing.
 */
package com.selbenex.pilotshell.ui.safety

import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentFratBinding

class FratFragment : Fragment(R.layout.fragment_frat) {

    // Shares the view model of the parent fragment.
    private val viewModel: SafetyViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Null until webUrl first emits; later emissions overwrite it, so taps always use the latest
     * host.
     */
    private var webHost: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        with(FragmentFratBinding.bind(view)) {

            postButton.onClick {
                view("/flight-assessments/submissions/post-flight/create")
            }

            preButton.onClick {
                view("/flight-assessments/submissions/pre-flight/create")
            }

            riskButton.onClick {
                view("/flight-assessments/submissions/risk/create")
            }

            viewModel.webUrl.observe(viewLifecycleOwner) {
                webHost = it
            }
        }
    }

    private fun view(path: String) {
        // The elvis return makes a tap before any host arrives a silent no-op; the path is joined
        // with no separator, relying on each path's leading slash.
        val uri = Uri.parse("${webHost ?: return}$path")
        startActivity(Intent(ACTION_VIEW, uri).addFlags(FLAG_ACTIVITY_NEW_TASK))
    }
}
