/*
 * Shows media items in a four-column grid where the user filters by source (internal or SD card)
 * and type (photo or video), selects items, and navigates to preview, settings, upload, prepare or
 * a login warning. Clicks are forwarded to SelectViewModel, and the screen is redrawn from its
 * three LiveData streams: the filter, the session with the selected count, and the item list. The
 * binding lives from onViewCreated to onDestroyView, so each view helper returns early while it is
 * null. The source and type panels open and close by flipping their toggle's selected state, and a
 * cancel overlay closes both.
 */
package com.selbenex.evidencemedia.ui.select

import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.FragmentSelectBinding
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.ui.MediaItemFilter
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.ui.LandscapeScreen

class SelectFragment : Fragment(R.layout.fragment_select), LandscapeScreen {

    private val viewModel: SelectViewModel by viewModels()

    /**
     * Read through the binding, so this is null before the view is created and after it is
     * destroyed; the span lookup then gives every position a span of 1.
     */
    private val mediaAdapter get() = (viewBinding?.mediaList?.adapter as? SelectMediaAdapter)

    // Items of view type 0 take up the whole row of the 4-column grid
    private val mediaLookup = object : GridLayoutManager.SpanSizeLookup() {
        // The full-row span of 4 must match the span count given to the GridLayoutManager in
        // onViewCreated.
        override fun getSpanSize(position: Int): Int {
            return if (mediaAdapter?.getItemViewType(position) == 0) {
                4
            } else {
                1
            }
        }
    }
    private var viewBinding: FragmentSelectBinding? = null

    // Events
    // -----------------------------------------------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSelectBinding.bind(view)
        // Returning false leaves the touch unconsumed, so it still reaches the views underneath
        // after any open panel is closed.
        binding.cancelView.setOnTouchListener { _, _ ->
            onCancel()
            false
        }
        binding.clearButton.onClick(viewModel::clearSelection)
        binding.dismissButton.onClick(viewModel::dismiss)
        // Each filter toggle sends the inverse of its current state; the button's selected state
        // changes only when itemFilter emits back into setFilter.
        binding.internalToggle.onClick { viewModel.setInternal(binding.internalToggle.isSelected.not()) }
        binding.mediaButton.isSelected = true
        binding.mediaList.adapter = SelectMediaAdapter(
            viewModel::getThumbnail,
            viewModel::selectItems,
            ::onPreview,
            viewModel::selectItem
        )
        binding.mediaList.itemAnimator = null
        binding.mediaList.layoutManager = GridLayoutManager(view.context, 4).apply {
            spanSizeLookup = mediaLookup
        }
        binding.nextButton.onClick(::onNext)
        binding.photoToggle.onClick { viewModel.setPhoto(binding.photoToggle.isSelected.not()) }
        // Pull-to-refresh stays off until setMediaItems receives a non-empty list.
        binding.refreshLayout.isEnabled = false
        binding.refreshLayout.setColorSchemeColors(getColor(com.selbenex.pilotkit.R.color.blue))
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        binding.settingsButton.onClick { findNavController().navigate(R.id.select_to_settings) }
        binding.sdCardToggle.onClick { viewModel.setSdCard(binding.sdCardToggle.isSelected.not()) }
        binding.sourceToggle.onClick(::toggleSource)
        binding.typeToggle.onClick(::toggleType)
        binding.uploadButton.onClick { findNavController().navigate(R.id.select_to_upload) }
        binding.videoToggle.onClick { viewModel.setVideo(binding.videoToggle.isSelected.not()) }
        // Stored before the observers are attached, because their callbacks do nothing while the
        // binding is null.
        viewBinding = binding
        viewModel.itemFilter.observe(viewLifecycleOwner, ::setFilter)
        // The pair's first value is the session and its second is the selected count.
        viewModel.selectedCount.observe(viewLifecycleOwner) { (auth, count) -> setUploadVisible(auth, count) }
        viewModel.viewMediaItems.observe(viewLifecycleOwner, ::setMediaItems)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun onCancel() {
        viewBinding?.apply {
            if (sourceToggle.isSelected) {
                toggleSource()
            }
            if (typeToggle.isSelected) {
                toggleType()
            }
        }
    }

    @VisibleForTesting
    fun onNext() {
        // This is null if selectedCount has not emitted yet, which leads to the login warning
        // below.
        val auth = viewModel.selectedCount.value?.first
        // After the first navigate the current destination is no longer select, so a repeated
        // click does not navigate twice.
        if (findNavController().currentDestination?.id == R.id.select) {
            if (auth is Session.LoggedIn) {
                findNavController().navigate(R.id.select_to_prepare)
            } else {
                val bundle = bundleOf("description" to getString(R.string.evidence_login), "logout" to true)
                findNavController().navigate(R.id.select_to_warning, bundle)
            }
        }
    }

    @VisibleForTesting
    fun onPreview(item: MediaItem) {
        findNavController().navigate(R.id.select_to_preview, bundleOf("itemId" to item.id))
    }

    private fun onRefresh() {
        // Pull is switched off until the next list arrives, and setMediaItems then decides whether
        // to re-enable it.
        viewBinding?.refreshLayout?.isEnabled = false
        viewModel.refreshItems()
    }

    // View helpers
    // -----------------------------------------------------------------------------------------------------------------

    @VisibleForTesting
    fun setFilter(filter: MediaItemFilter) {
        val binding = viewBinding ?: return
        binding.internalToggle.isSelected = filter.internal
        binding.photoToggle.isSelected = filter.photo
        binding.sdCardToggle.isSelected = filter.sdCard
        binding.videoToggle.isSelected = filter.video
        // For example, internal true and sdCard false gives the internal label, and both false
        // gives the none label.
        binding.sourceToggle.text = when {
            filter.internal && filter.sdCard -> getText(com.selbenex.pilotkit.R.string.common_all)
            filter.internal -> getText(com.selbenex.pilotkit.R.string.common_internal)
            filter.sdCard -> getText(com.selbenex.pilotkit.R.string.common_sd_card)
            else -> getText(com.selbenex.pilotkit.R.string.common_none)
        }
        binding.typeToggle.text = when {
            filter.photo && filter.video -> getText(com.selbenex.pilotkit.R.string.common_all)
            filter.photo -> getText(R.string.evidence_photo)
            filter.video -> getText(com.selbenex.pilotkit.R.string.common_video)
            else -> getText(com.selbenex.pilotkit.R.string.common_none)
        }
    }

    @VisibleForTesting
    fun setMediaItems(items: List<ViewMediaItem>) {
        val binding = viewBinding ?: return
        mediaAdapter?.submitList(items)
        // This is read before isRefreshing is cleared, so after a pull the control stays enabled
        // even for an empty list; otherwise it is enabled only when there are items.
        binding.refreshLayout.isEnabled = binding.refreshLayout.isRefreshing || items.isNotEmpty()
        binding.refreshLayout.isRefreshing = false
    }

    private fun setUploadVisible(auth: Session, count: Int) {
        val binding = viewBinding ?: return
        // Only LoggedIn and LoginRequired count as visible; any other session hides the bottom
        // bar, upload and settings buttons whatever the count.
        val visible = auth is Session.LoggedIn || auth is Session.LoginRequired
        // For example, LoginRequired with 3 selected shows the bar, while 0 selected hides it.
        binding.bottomLayout.visibility = if (count > 0 && visible) View.VISIBLE else View.GONE
        binding.headingText.text = resources.getQuantityString(R.plurals.evidence_selected, count, count)
        binding.uploadButton.visibility = if (visible) View.VISIBLE else View.GONE
        binding.settingsButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VisibleForTesting
    fun toggleSource() {
        val binding = viewBinding ?: return
        // A selected toggle means its panel is open, so this call closes it; otherwise it opens
        // it.
        val selected = binding.sourceToggle.isSelected
        // The overlay is hidden only when this panel is closing and the type panel is not open.
        binding.cancelView.visibility = if (selected && !binding.typeToggle.isSelected) View.GONE else View.VISIBLE
        // INVISIBLE keeps the panel's space in the layout, while the other panel is left
        // unchanged.
        binding.sourceLayout.visibility = if (selected) View.INVISIBLE else View.VISIBLE
        binding.sourceToggle.isSelected = selected.not()
    }

    @VisibleForTesting
    fun toggleType() {
        val binding = viewBinding ?: return
        val selected = binding.typeToggle.isSelected
        // This mirrors toggleSource: the overlay goes away only when the type panel closes and the
        // source panel is not open.
        binding.cancelView.visibility = if (selected && !binding.sourceToggle.isSelected) View.GONE else View.VISIBLE
        binding.typeLayout.visibility = if (selected) View.INVISIBLE else View.VISIBLE
        binding.typeToggle.isSelected = selected.not()
    }
}
