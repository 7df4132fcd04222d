/*
 * Dialog that lists marker symbols from MarkerViewModel. Choosing a row hands that symbol to the
 * view model's touch mode and closes the dialog. The list is refilled each time the view model's
 * symbols emit.
 */
package com.selbenex.pilotshell.ui.marker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogMarkerBinding

class MarkerDialog : AbstractDialog(
    layoutId = R.layout.dialog_marker,
    widthId = com.selbenex.pilotkit.R.dimen.dialog_width_wide,
    heightId = R.dimen.flight_plan_height,
) {
    private val viewModel: MarkerViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is told the selected symbol before dismiss() closes the dialog.
        val adapter = MarkerAdapter(viewModel.getImageLoader()) {
            viewModel.setTouchMode(it.symbol)
            dismiss()
        }
        with(DialogMarkerBinding.bind(view)) {
            markerList.adapter = adapter
            markerList.addItemDecoration(HorizontalSeparator())
            // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed,
            // so the adapter is not fed after its list is gone.
            viewModel.getSymbols().observe(viewLifecycleOwner) { adapter.submitList(it) }
        }
    }
}
