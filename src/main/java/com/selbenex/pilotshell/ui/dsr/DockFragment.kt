/*
 * Shows the dock layout as a landscape screen and routes its exits. The back button goes to the
 * exit destination, and a logout value observed from the view model sends the user to the auth
 * screen. The observer is bound to the view lifecycle, so it stops when the view is destroyed.
 */
package com.selbenex.pilotshell.ui.dsr

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import com.selbenex.pilotkit.ui.onBackPressed
import com.selbenex.pilotshell.R

internal class DockFragment : Fragment(R.layout.fragment_dock), LandscapeScreen {

    private val viewModel: DockViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.onBackPressed(this) {
            findNavController().navigate(R.id.dock_to_exit)
        }

        viewModel.isLoggedOut.observe(viewLifecycleOwner, ::setLogout)
    }

    // Only leaves for the auth screen while the dock is the current destination.
    private fun setLogout(isLoggedOut: Boolean) {
        val navController = findNavController()
        // Checking the current destination keeps a late or repeated true value from firing the
        // dock action after navigation has already left the dock.
        if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.dock && isLoggedOut) {
            navController.navigate(R.id.dock_to_auth)
        }
    }
}
