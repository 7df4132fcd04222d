/*
 * Shows one media item at a time, either as an image or as video drawn onto a SurfaceView, with
 * controls to step through items, select one, and play or scrub video. Clicks and surface
 * lifecycle events go to PreviewViewModel, and the screen is redrawn from two observed streams:
 * itemPair for the current item and videoInfo for playback progress. The binding exists only
 * between onViewCreated and onDestroyView, and each handler reads it null-safely, doing nothing
 * once the view is gone. The slider counts tenths of a second, so times are scaled by
 * VIDEO_SUBSTEP whenever they pass between slider and view model.
 */
package com.selbenex.evidencemedia.ui.preview

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.SurfaceHolder
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.FragmentPreviewBinding
import com.selbenex.evidencemedia.model.ui.VideoInfo
import com.selbenex.evidencemedia.model.ui.ViewPreviewItem
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.ui.SliderState

internal class PreviewFragment : Fragment(R.layout.fragment_preview) {

    private val viewModel: PreviewViewModel by viewModels()
    private var viewBinding: FragmentPreviewBinding? = null
    /**
     * Set by setPreview and read by toggleOverlay, so the video controls only come back with the
     * overlay when a video is showing.
     */
    private var isVideo = false

    /**
     * The surface is handed to the view model when it is created and withdrawn with null when it
     * is destroyed; size changes are passed on between those two calls.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            viewModel.setView(viewBinding?.surfaceView)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            viewModel.setViewSize(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            viewModel.setView(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPreviewBinding.bind(view)
        binding.checkToggle.onClick(viewModel::select)
        binding.dismissButton.onClick { findNavController().popBackStack() }
        binding.nextButton.onClick(viewModel::next)
        binding.playButton.onClick(::onPlay)
        binding.previewImage.onClick(::toggleOverlay)
        binding.previousButton.onClick(viewModel::previous)
        binding.surfaceView.holder.addCallback(surfaceCallback)
        binding.surfaceView.onClick(::toggleOverlay)
        // While dragging, playback is paused on touch down, the time text follows each value
        // change, and the position is sought only on touch up.
        binding.videoSlider.onChange = ::setVideoTime
        binding.videoSlider.onTouchDown = viewModel::pause
        binding.videoSlider.onTouchUp = ::onScrub
        viewBinding = binding

        // The preview is force-unwrapped, so a null preview in itemPair throws here.
        viewModel.itemPair.observe(viewLifecycleOwner) { (preview, playback) ->
            setPreview(preview!!, playback)
        }

        viewModel.videoInfo.observe(viewLifecycleOwner, ::setVideoInfo)

        viewModel.setItemId(PreviewFragmentArgs.fromBundle(requireArguments()).itemId)
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the fragment leaves the screen, not only when it is
        // destroyed.
        viewModel.stop()
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    fun onPlay() {
        // The button's selected state mirrors isPlaying from setVideoInfo, so selected means
        // playing and a click pauses; null means no view, and the click is ignored.
        when (viewBinding?.playButton?.isSelected) {
            false -> viewModel.play()
            true -> viewModel.pause()
            null -> Unit
        }
    }

    fun onScrub() {
        val binding = viewBinding ?: return
        // Converts slider steps back to seconds, e.g. a value of 125 seeks to 12.5.
        viewModel.moveTo(binding.videoSlider.value.toFloat() / VIDEO_SUBSTEP)
    }

    private fun setPreview(item: ViewPreviewItem, playback: Boolean) {
        val binding = viewBinding ?: return
        // A video item is shown as video only when playback is true; otherwise it falls back to
        // the image preview.
        isVideo = item.value is VideoMediaItem && playback
        binding.checkToggle.isEnabled = item.isSelectable && item.value.canDownload
        binding.checkToggle.isSelected = item.isSelected
        // index is zero-based, hence the +1 for display, e.g. index 0 of 5 reads as 1 of 5.
        binding.descriptionText.text = getString(
            R.string.evidence_preview,
            formatter.format(item.value.createdAt),
            item.index + 1,
            item.total
        )
        binding.previewImage.isVisible = !isVideo
        binding.surfaceView.isVisible = isVideo
        binding.videoGroup.isVisible = isVideo
        if (item.isSelectable) {
            binding.checkToggle.setStartDrawable(R.drawable.ic_media_check)
            binding.checkToggle.setText(R.string.evidence_add)
        } else {
            binding.checkToggle.startDrawable = null
            binding.checkToggle.setText(com.selbenex.pilotkit.R.string.common_blank)
        }
        // Video clears any stale frame on the surface; images are loaded into the ImageView by the
        // view model.
        if (isVideo) {
            binding.surfaceView.clearImage()
        } else {
            viewModel.getPreview(item.value, binding.previewImage)
        }
    }

    fun setVideoInfo(info: VideoInfo) {
        val binding = viewBinding ?: return
        val current = info.currentTime
        // E.g. totalTime 30.5 and currentTime 12.34 give range 0..305 and position 123. If that
        // state cannot be built, a second try at position 0 is made; if that also fails, the
        // slider is disabled and left unchanged.
        val range = 0..(info.totalTime * VIDEO_SUBSTEP).toInt()
        val state = SliderState.from(range, (current * VIDEO_SUBSTEP).toInt())
            ?: SliderState.from(range, 0, true)
        binding.playButton.isSelected = info.isPlaying
        binding.videoSlider.isEnabled = state != null
        if (state != null) {
            binding.videoSlider.setState(state)
        }
    }

    fun setVideoTime(times: List<Int>) {
        val binding = viewBinding ?: return
        // Integer division drops tenths, e.g. 754 becomes 75 seconds, shown as 1 minute and 15
        // seconds.
        val current = times[0] / VIDEO_SUBSTEP
        val total = binding.videoSlider.range.last / VIDEO_SUBSTEP
        binding.timeText.text = SpannableStringBuilder().apply {
            // Each span starts at the length before appending and ends at the length after, since
            // arguments are evaluated left to right; the current time is white and " / total" is
            // gray.
            setSpan(
                ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.white)),
                length,
                append(
                    getString(
                        com.selbenex.pilotkit.R.string.sensor_time,
                        current / 60,
                        current % 60
                    )
                ).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.gray_n70)),
                length,
                append(" / ").append(
                    getString(
                        com.selbenex.pilotkit.R.string.sensor_time,
                        total / 60,
                        total % 60
                    )
                ).length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun toggleOverlay() {
        val binding = viewBinding ?: return
        val isVisible = binding.overlayGroup.isVisible
        binding.overlayGroup.isVisible = !isVisible
        // Video controls follow the overlay, but only for video items.
        binding.videoGroup.isVisible = isVideo && !isVisible
    }

    private companion object {
        /**
         * One formatter is shared by all instances and prints dates as month/day/two-digit year.
         */
        val formatter = DateFormatter("MM/dd/yy")

        // Slider steps per second of video
        const val VIDEO_SUBSTEP = 10
    }
}
