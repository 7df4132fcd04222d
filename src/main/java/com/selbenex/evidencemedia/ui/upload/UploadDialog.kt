/*
 * Shows the progress of a batch upload as a dialog, driven by three LiveData streams from
 * UploadViewModel: retry state, upload info and the list of upload items. Each observer writes
 * into the view binding, which exists only between onViewCreated and onDestroyView, and each
 * returns early while it is null. The back, media and dismiss actions all check the current
 * UploadInfo first: an active upload goes to the cancel destination, and otherwise the dialog pops
 * or dismisses straight away. The cancel button's label and click action switch between retry and
 * cancel as retryVisible changes.
 */
package com.selbenex.evidencemedia.ui.upload

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.common.extension.getDateRange
import com.selbenex.evidencemedia.common.extension.getTimeRange
import com.selbenex.evidencemedia.databinding.DialogUploadBinding
import com.selbenex.evidencemedia.model.ui.UploadInfo
import com.selbenex.evidencemedia.model.ui.ViewUploadItem
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.onBackPressed

class UploadDialog : AbstractDialog(R.layout.dialog_upload, -1, -1) {
    /**
     * Holds the binding for the current view only; it is set once setup is done and cleared in
     * onDestroyView, so a null value means there is no view to update.
     */
    private var viewBinding: DialogUploadBinding? = null
    private val viewModel: UploadViewModel by viewModels()

    /**
     * Read from the list each time it is used rather than stored, so it becomes null along with
     * the binding and submitList is then skipped.
     */
    private val uploadAdapter: UploadAdapter?
        get() = viewBinding?.mediaList?.adapter as? UploadAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogUploadBinding.bind(view)
        binding.apply {
            dismissButton.onClick {
                onDismiss()
            }
            mediaButton.onClick {
                back()
            }
            mediaList.adapter = UploadAdapter(viewModel::loadThumbnail)
            settingsButton.onClick {
                findNavController().navigate(R.id.upload_to_settings)
            }
            uploadButton.isSelected = true
        }
        // The binding is assigned before the observers are registered, because LiveData can
        // deliver a value it already holds as soon as observe is called, and setUploadItems needs
        // the binding and the adapter to be ready.
        viewBinding = binding
        viewModel.retryVisible.observe(viewLifecycleOwner, ::setRetry)
        viewModel.uploadInfo.observe(viewLifecycleOwner, ::setInfo)
        viewModel.uploadItems.observe(viewLifecycleOwner, ::setUploadItems)
        // System back follows the same path as the media button.
        view.onBackPressed(viewLifecycleOwner) {
            back()
        }
    }

    private fun back() {
        // If an upload is active, back goes to the cancel destination with no arguments; in any
        // other state it simply pops the back stack.
        if (viewModel.uploadInfo.value is UploadInfo.Active) {
            findNavController().navigate(R.id.upload_to_cancel)
        } else {
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        // Cleared before super so observer callbacks arriving after the view is gone hit the null
        // guard instead of stale views. Dropping the adapter stops its animator.
        viewBinding?.mediaList?.adapter = null
        viewBinding = null
        super.onDestroyView()
    }

    private fun onDismiss() {
        if (viewModel.uploadInfo.value is UploadInfo.Active) {
            // Unlike back(), this passes a dismiss flag of true to the cancel destination.
            val args = bundleOf("dismiss" to true)
            findNavController().navigate(R.id.upload_to_cancel, args)
        } else {
            viewModel.dismiss()
        }
    }

    private fun setInfo(info: UploadInfo) {
        val binding = viewBinding ?: return
        binding.apply {
            // The cancel button stays visible only for Active and Error, where it acts as cancel
            // or retry depending on setRetry.
            cancelButton.isInvisible = info is UploadInfo.Complete || info is UploadInfo.Idle
            headingText.text = if (info is UploadInfo.Active) getText(R.string.evidence_uploading) else null
            progressBar.isInvisible = info is UploadInfo.Idle
            sizeText.text =
                (info as? UploadInfo.Active)?.uploadBytes?.let {
                    Formatter.formatFileSize(requireContext(), it)
                }
            statusText.text =
                when (info) {
                    is UploadInfo.Active -> {
                        // doneCount + 1 gives the 1-based position of the item being uploaded;
                        // doneCount 2 with totalCount 5 produces the arguments 3 and 5.
                        getString(R.string.evidence_active, info.doneCount + 1, info.totalCount)
                    }

                    is UploadInfo.Complete -> {
                        getText(R.string.evidence_complete)
                    }

                    is UploadInfo.Idle -> {
                        null
                    }

                    is UploadInfo.Error -> {
                        // Error shows the failure text tinted red across its whole length.
                        SpannableStringBuilder().apply {
                            val colorSpan = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.red_100))
                            append(getText(R.string.evidence_fail), colorSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            // Complete sets both bars to full whatever the byte counts are; every other state uses
            // byte fractions. For example, downloadBytes 50, uploadBytes 25 and totalBytes 100
            // give a back bar of 0.5 and a front bar of 0.25.
            when (info) {
                is UploadInfo.Complete -> {
                    progressBar.setBackProgress(1f)
                    progressBar.setForeProgress(1f)
                }

                else -> {
                    progressBar.setBackProgress(info.downloadBytes.toFloat() / info.totalBytes.toFloat())
                    progressBar.setForeProgress(info.uploadBytes.toFloat() / info.totalBytes.toFloat())
                }
            }
        }
    }

    private fun setRetry(retry: Boolean) {
        val binding = viewBinding ?: return
        binding.apply {
            if (retry) {
                cancelButton.text = getText(com.selbenex.pilotkit.R.string.common_retry)
                // Each call replaces the click listener, so only the action for the latest retry
                // value stays active.
                cancelButton.onClick {
                    viewModel.retryUpload()
                }
            } else {
                cancelButton.text = getText(com.selbenex.pilotkit.R.string.common_cancel)
                cancelButton.onClick {
                    viewModel.cancelUpload()
                }
            }
        }
    }

    private fun setUploadItems(uploadItems: List<ViewUploadItem>) {
        val binding = viewBinding ?: return
        val photos = uploadItems.count { it.value.type == UploadItem.Type.Photo }
        val videos = uploadItems.count { it.value.type == UploadItem.Type.Video }
        // Sums the raw sizes of all items for the short size shown at the end of the description.
        val size = uploadItems.sumOf { it.value.size }
        uploadAdapter?.submitList(uploadItems)
        // Builds the parts as time range, dot, date range, then optional photo and video counts,
        // then the size; a count of zero leaves out both its dot and its text. For example, 2
        // photos and 0 videos give time · date · 2 photos · size.
        val description =
            SpannableStringBuilder()
                .append(uploadItems.getTimeRange())
                .append(getText(com.selbenex.pilotkit.R.string.common_dot))
                .append(uploadItems.getDateRange())
                .apply {
                    if (photos > 0) {
                        append(getText(com.selbenex.pilotkit.R.string.common_dot))
                        append(resources.getQuantityString(R.plurals.evidence_photos, photos, photos))
                    }
                    if (videos > 0) {
                        append(getText(com.selbenex.pilotkit.R.string.common_dot))
                        append(resources.getQuantityString(R.plurals.evidence_videos, videos, videos))
                    }
                    append(getText(com.selbenex.pilotkit.R.string.common_dot))
                    append(Formatter.formatShortFileSize(requireContext(), size))
                }
        // An empty list clears the description, even though the text was still built above.
        binding.descriptionText.text = if (uploadItems.isEmpty()) null else description
    }
}
