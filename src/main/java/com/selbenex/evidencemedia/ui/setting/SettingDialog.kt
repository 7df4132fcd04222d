/*
 * Shows a dialog with a switch for the delete-after-upload setting, filled from SettingViewModel
 * and writing changes back through it.
 */
package com.selbenex.evidencemedia.ui.setting

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.DialogSettingBinding
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.ui.AbstractDialog

internal class SettingDialog : AbstractDialog(
    R.layout.dialog_setting,
    widthId = com.selbenex.pilotkit.R.dimen.dialog_width_wide,
    heightId = R.dimen.evidence_setting_height,
) {
    private val viewModel by viewModels<SettingViewModel>()
    private var viewBinding: DialogSettingBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = DialogSettingBinding.bind(view)
        // The observer is tied to viewLifecycleOwner, so updates stop with the view; the view
        // model setter is handed to setCheckedQuietly along with each value.
        viewModel.deleteAfterUpload.observe(viewLifecycleOwner) {
            viewBinding?.deleteSwitch?.setCheckedQuietly(it, viewModel::setDeleteAfterUpload)
        }
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the dialog from holding the destroyed view.
        viewBinding = null
        super.onDestroyView()
    }
}
