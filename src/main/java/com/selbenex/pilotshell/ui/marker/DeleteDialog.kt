/*
 * Confirmation dialog for deleting a marker. It reads the marker id and flight-action flag from
 * its arguments. Delete hands them to the view model and then dismisses, while cancel only
 * dismisses.
 */
package com.selbenex.pilotshell.ui.marker

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogDeleteBinding

class DeleteDialog : AbstractDialog(
    layoutId = R.layout.dialog_delete,
    widthId = com.selbenex.pilotkit.R.dimen.dialog_width_wide
) {

    /**
     * viewModels() scopes this view model to the dialog fragment itself.
     */
    private val viewModel: DeleteViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = getParams(arguments)
        val binding = DialogDeleteBinding.bind(view)
        binding.cancelButton.onClick { this@DeleteDialog.dismiss() }
        // Requests the deletion and closes the dialog at once, without waiting for any result.
        binding.deleteButton.onClick {
            viewModel.deleteMarker(params.id, params.isFlightAction)
            this@DeleteDialog.dismiss()
        }
        // Checking "hide" turns off the delete confirmation
        binding.hideCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setConfirmMarkerDelete(!isChecked)
        }
    }

    data class Params(
        val id: String,
        val isFlightAction: Boolean,
    ) {
        /**
         * Writes the same companion keys that getParams reads, so callers can pass this bundle as
         * the dialog's arguments.
         */
        fun toBundle() = bundleOf(
            ID to id,
            IS_FLIGHT_ACTION to isFlightAction,
        )
    }

    /**
     * A null bundle gives id "0" and isFlightAction true. A bundle missing the flag gives false,
     * because getBoolean defaults to false.
     */
    private fun getParams(source: Bundle?) = Params(
        id = source?.getString(ID) ?: "0",
        isFlightAction = source?.getBoolean(IS_FLIGHT_ACTION) ?: true
    )

    private companion object {
        const val ID = "id"
        const val IS_FLIGHT_ACTION = "is_flight_action_element"
    }
}
