/*
 * A dialog that shows a link from its fragment arguments as a QR code image, with a close button
 * that dismisses it.
 */
package com.selbenex.pilotshell.ui.mission

import android.os.Bundle
import android.view.View
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.QrCodeGen
import com.selbenex.pilotshell.databinding.DialogMagicVideoLinkQrBinding

class MagicVideoLinkQRDialog : AbstractDialog(R.layout.dialog_magic_video_link_qr) {

    companion object {
        const val ARG_MAGIC_VIDEO_LINK = "arg_magic_video_link"
        private const val QR_IMAGE_WIDTH = 500
        private const val QR_IMAGE_HEIGHT = 500
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or a missing arguments bundle gives an empty string, which is still
        // passed to the encoder.
        val magicVideoLink = arguments?.getString(ARG_MAGIC_VIDEO_LINK) ?: ""

        val binding = DialogMagicVideoLinkQrBinding.bind(view)
        binding.closeButton.onClick {
            dismiss()
        }

        // The code is encoded into a fixed 500×500 pixel bitmap. A null result leaves the image
        // view as the layout defines it.
        val bitmap = QrCodeGen.encodeAsBitmap(magicVideoLink, QR_IMAGE_WIDTH, QR_IMAGE_HEIGHT)
        bitmap?.let {
            binding.qrCodeImage.setImageBitmap(it)
        }

    }

}
