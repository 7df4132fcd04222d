/*
 * Full-screen Compose dialog for the device step of registration, sharing a view model scoped to
 * the register navigation graph. It renders nothing until the partnered flag emits, then shows the
 * device screen. Cancel and back both reset the view model before dismissing. The device LiveData
 * drives navigation: a Left result moves on to auth.
 */
package com.selbenex.pilotshell.ui.register

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.ui.compose.AbstractComposeDialog
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R

class DeviceDialog : AbstractComposeDialog(
    height = MATCH_PARENT,
    width = MATCH_PARENT,
) {

    private val viewModel: RegisterViewModel by navGraphViewModels(R.id.graph_register)
    @Composable
    override fun ComposeContent() {
        // The initial value is null, so this returns early and nothing is drawn until the flag
        // emits.
        val isPartnered = viewModel.isPartnered.subscribeAsState(null).value ?: return
        val appVariant = AppVariant.get(LocalContext.current, isPartnered)

        BackHandler {
            resetAndDismiss()
        }

        DeviceScreen(appVariant, onCancelClicked = ::resetAndDismiss, viewModel = viewModel)
    }

    private fun resetAndDismiss() {
        viewModel.reset()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.device.observe(viewLifecycleOwner) { device -> setDevice(device) }
    }

    private fun setDevice(response: Either<Unit, Throwable>?) {
        val navController = findNavController()
        // Ignores emissions that arrive after another destination has become current, so the
        // action is only fired from this dialog.
        if (navController.currentDestination?.id != R.id.device) return
        if (response is Either.Left) {
            navController.navigate(R.id.device_to_auth)
        }
    }
}
