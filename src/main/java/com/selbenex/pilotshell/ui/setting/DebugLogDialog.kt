/*
 * Shows debug log lines from DebugLogViewModel in a RecyclerView and lets the user step between
 * logs, upload them or close the dialog. Buttons call view model methods, and LiveData observers
 * push the lines, the count text, button enablement and upload state back into the bound views. A
 * shared autoScroll flag keeps the list pinned to its end: a user drag clears it and shows a
 * button that sets it again through setAutoScroll. The binding is held only from onViewCreated to
 * onDestroyView, so the helpers do nothing when it is null.
 */
package com.selbenex.pilotshell.ui.setting

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogDebugBinding

class DebugLogDialog : AbstractDialog(R.layout.dialog_debug, -1, -1) {

    private var viewBinding: DialogDebugBinding? = null
    private val viewModel: DebugLogViewModel by viewModels()
    /**
     * Starts true, so new lines follow the end of the list until the user drags it.
     */
    private var autoScroll = true
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(view: RecyclerView, state: Int) {
            // Only a drag by the user turns following off; the code's own scrollBy calls do not
            // set this state.
            if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScroll = false
                viewBinding?.scrollButton?.show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = LogLineAdapter()
        val binding = DialogDebugBinding.bind(view)
        // Scrolling by Int.MAX_VALUE reaches the last item whatever the list length.
        adapter.onChange = {
            if (autoScroll) {
                binding.logList.scrollBy(0, Int.MAX_VALUE)
            }
        }

        binding.apply {
            currentButton.onClick { viewModel.setCurrentLog() }
            dismissButton.onClick { this@DebugLogDialog.dismiss() }
            logList.adapter = adapter
            logList.addOnScrollListener(scrollListener)
            nextButton.onClick { viewModel.setNextLog() }
            previousButton.onClick { viewModel.setPreviousLog() }
            uploadButton.onClick { viewModel.uploadLogs() }
            scrollButton.onClick { setAutoScroll() }
        }

        // Stored so the scroll listener, observers and helpers can reach views after this method
        // returns.
        viewBinding = binding

        viewModel.apply {
            currentOfTotal.observe(viewLifecycleOwner) {
                val (current, total) = it
                setCountText(current, total)
            }
            debugLog.observe(viewLifecycleOwner) {
                adapter.submitList(it)
            }
            hasNext.observe(viewLifecycleOwner) {
                viewBinding?.nextButton?.isEnabled = it
            }
            hasPrevious.observe(viewLifecycleOwner) {
                viewBinding?.previousButton?.isEnabled = it
            }
            isUploading.observe(viewLifecycleOwner) {
                setUploadButton(uploading = it)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no view references are kept once the view is destroyed.
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Scrolls to the bottom item, collapses the app bar and hides the scroll button.
     */
    internal fun setAutoScroll() {
        val binding = viewBinding ?: return
        autoScroll = true
        binding.appBarLayout?.setExpanded(false)
        binding.logList.scrollBy(0, Int.MAX_VALUE)
        binding.scrollButton.hide()
    }

    private fun setCountText(current: Int, total: Int) {
        // total picks the plural form, and current and total fill the format arguments, for
        // example current 2 and total 5.
        val text = resources.getQuantityString(R.plurals.log_count, total, current, total)
        viewBinding?.countText?.text = text
    }

    internal fun setUploadButton(uploading: Boolean) {
        val binding = viewBinding ?: return
        (binding.uploadImage.drawable as? Animatable)?.also {
            if (uploading) {
                it.start()
            } else {
                it.stop()
            }
        }
        // Child 1 is shown while uploading and child 0 otherwise.
        binding.uploadSwitcher.displayedChild = if (uploading) 1 else 0
    }
}
