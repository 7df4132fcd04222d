/*
 * Shows a full-screen Compose PIN entry dialog backed by an AuthViewModel shared across the auth
 * navigation graph. Back presses and the screen's close action both reset the model before
 * dismissing, and tapped links open as a new view activity. A LoggedIn status moves navigation on
 * to the mission destination.
 */
package com.selbenex.pilotshell.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.ui.compose.AbstractComposeDialog
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R

class PinDialog : AbstractComposeDialog(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {

  private val viewModel: AuthViewModel by navGraphViewModels(R.id.graph_auth)

  @Composable
  override fun ComposeContent() {
    // Draws nothing while the stream still holds its initial null, then recomposes once it emits.
    val isPartnered = viewModel.isPartnered.subscribeAsState(null).value ?: return
    val variant = AppVariant.get(LocalContext.current, isPartnered)

    BackHandler(onBack = this::resetAndDismiss)
    PinInScreen(variant, viewModel, this::resetAndDismiss) { uri ->
      val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
  }

  private fun resetAndDismiss() {
    // Clears the graph-scoped model, which outlives this dialog, before closing.
    viewModel.reset()
    dismiss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.status.observe(viewLifecycleOwner, ::setPilotStatus)
  }

  private fun setPilotStatus(status: PilotStatus) {
    val controller = findNavController()
    if (status is PilotStatus.LoggedIn) {
      // A repeated LoggedIn emission after leaving pin would otherwise fire an action that is
      // invalid from the new destination.
      if (controller.currentDestination?.id == R.id.pin) {
        controller.navigate(R.id.pin_to_mission)
      }
    }
  }
}
