/*
 * A screen where the user reviews a set of media items, picks categories, enters an ID and a
 * title, and submits them through PrepareViewModel. The view model's LiveData streams are observed
 * once the view exists, and each observer writes into the current binding. A result then navigates
 * to an upload screen or a warning screen. Every handler returns early once the binding is cleared
 * in onDestroyView. onUpload and setUpload form a pair: the first starts the progress animation
 * and the second stops it.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.common.extension.getDateRange
import com.selbenex.evidencemedia.common.extension.getTimeRange
import com.selbenex.evidencemedia.databinding.FragmentPrepareBinding
import com.selbenex.evidencemedia.model.prepare.IdRegex
import com.selbenex.evidencemedia.model.ui.ViewCategory
import com.selbenex.evidencemedia.model.ui.ViewMediaItem
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import retrofit2.HttpException
import java.io.IOException

class PrepareFragment : Fragment(R.layout.fragment_prepare), LandscapeScreen {

    private val viewModel: PrepareViewModel by viewModels()

    /**
     * Null outside the view lifecycle. Each method below checks it first, so a late callback after
     * onDestroyView does nothing.
     */
    private var viewBinding: FragmentPrepareBinding? = null

    private var categoryAdapter: CategoryAdapter? = null

    private var mediaAdapter: MediaAdapter? = null

    /**
     * Kept so setIdRegex can detach the previous watcher before attaching a new one. Without it,
     * repeated regex emissions would stack watchers on idText.
     */
    private var textWatcher: PrepareTextWatcher? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoryAdapter = CategoryAdapter(viewModel::selectCategory)
        mediaAdapter = MediaAdapter(viewModel::getThumbnail)
        val binding = FragmentPrepareBinding.bind(view)
        binding.backButton.onClick { findNavController().popBackStack() }
        // Returns false so the touch is not consumed. Any touch on this view also flips the
        // category list's open state.
        binding.cancelView.setOnTouchListener { _, _ ->
            toggleCategory()
            false
        }
        binding.categoryList.adapter = categoryAdapter
        binding.categoryText.onClick { toggleCategory() }
        binding.dismissButton.onClick { viewModel.dismiss() }
        binding.mediaList.adapter = mediaAdapter
        binding.settingsButton.onClick {
            findNavController().navigate(R.id.prepare_to_settings)
        }
        binding.uploadButton.onClick { onUpload() }
        viewBinding = binding
        // Registered after viewBinding is assigned, so the first delivered value already finds a
        // binding. The viewLifecycleOwner stops delivery when the view is destroyed.
        viewModel.categories.observe(viewLifecycleOwner, ::setCategories)
        viewModel.idRegex.observe(viewLifecycleOwner, ::setIdRegex)
        viewModel.upload.observe(viewLifecycleOwner, ::setUpload)
        viewModel.viewMediaItems.observe(viewLifecycleOwner, ::setMedia)
    }

    override fun onDestroyView() {
        categoryAdapter = null
        mediaAdapter = null
        viewBinding = null
        super.onDestroyView()
    }

    internal fun onUpload() {
        val binding = viewBinding ?: return
        // Nothing is submitted until the media list has been delivered. Each wrapper is unwrapped
        // to its underlying media item.
        val viewMediaItems = viewModel.viewMediaItems.value ?: return
        val mediaItems = viewMediaItems.map(ViewMediaItem.Media::value)
        (binding.uploadImage.drawable as? Animatable)?.start()
        // Child 1 is shown while the request runs. setUpload switches back to child 0 and stops
        // the animation.
        binding.uploadSwitcher.displayedChild = 1
        viewModel.submitItems(
            items = mediaItems,
            id = binding.idText.string,
            title = binding.titleText.string
        )
    }

    internal fun setCategories(categories: List<ViewCategory>) {
        val binding = viewBinding ?: return
        categoryAdapter?.submitList(categories)
        val selectedCategories = categories.filter(ViewCategory::isSelected)
        // With four selected categories A, B, C and D, the first two names and the remainder 2 go
        // into the format string. One or two selections are joined with the default ", "
        // separator.
        binding.categoryText.text = when (selectedCategories.size) {
            0 -> getText(com.selbenex.pilotkit.R.string.common_none)
            1, 2 -> selectedCategories.joinToString { it.value.name }
            else -> getString(
                R.string.evidence_categories,
                selectedCategories[0].value.name,
                selectedCategories[1].value.name,
                selectedCategories.size - 2
            )
        }
    }

    internal fun setIdRegex(idRegex: IdRegex) {
        val binding = viewBinding ?: return
        // Removes any earlier watcher before a new regex applies.
        textWatcher?.let(binding.idText::removeTextChangedListener)
        val regex = idRegex.value
        // Without a regex the ID is not validated, and bottomLayout is made visible outright. With
        // a regex, the new watcher validates immediately in its init block.
        if (regex != null) {
            val newTextWatcher = PrepareTextWatcher(regex, idRegex.description)
            binding.idText.addTextChangedListener(newTextWatcher)
            textWatcher = newTextWatcher
        } else {
            binding.bottomLayout.visibility = View.VISIBLE
        }
    }

    internal fun setMedia(viewMediaItems: List<ViewMediaItem.Media>) {
        val binding = viewBinding ?: return
        // Anything that is not a VideoMediaItem counts as a photo, so the two counts always add up
        // to the list size.
        val photoCount = viewMediaItems.count { it.value !is VideoMediaItem }
        val videoCount = viewMediaItems.count { it.value is VideoMediaItem }
        mediaAdapter?.submitList(viewMediaItems)
        // Produces the time range, a dot and the date range, then a photo count and a video count,
        // each preceded by a dot. A count is appended only when it is above zero. For example, 3
        // photos and no videos add only the photo plural.
        val builder = SpannableStringBuilder()
            .append(viewMediaItems.getTimeRange())
            .append(getText(com.selbenex.pilotkit.R.string.common_dot))
            .append(viewMediaItems.getDateRange())
        if (photoCount > 0) {
            builder.append(getText(com.selbenex.pilotkit.R.string.common_dot))
            builder.append(resources.getQuantityString(
                R.plurals.evidence_photos, photoCount, photoCount
            ))
        }
        if (videoCount > 0) {
            builder.append(getText(com.selbenex.pilotkit.R.string.common_dot))
            builder.append(resources.getQuantityString(
                R.plurals.evidence_videos, videoCount, videoCount
            ))
        }
        binding.descriptionText.text = builder
    }

    internal fun setUpload(upload: Either<Unit, Throwable>?) {
        val binding = viewBinding ?: return
        (binding.uploadImage.drawable as? Animatable)?.stop()
        binding.uploadSwitcher.displayedChild = 0
        // Acts only while prepare is the current destination. This keeps the prepare actions from
        // being navigated from another screen.
        if (findNavController().currentDestination?.id == R.id.prepare) {
            upload?.let {
                // Clears the response in the view model before navigating. A null value only
                // resets the spinner.
                viewModel.resetResponse()
                if (it is Either.Right) {
                    val error = it.right
                    // A 403 HttpException maps to the device message, and an IOException maps to
                    // the network message, both with logout false. Any other error, for example an
                    // HttpException with code 500, maps to the login message with logout true.
                    val pair = when {
                        error is HttpException && error.code() == 403 -> R.string.evidence_device to false
                        error is IOException -> R.string.evidence_network to false
                        else -> R.string.evidence_login to true
                    }
                    // The warning destination receives the resolved message text under
                    // "description" and the logout flag under "logout".
                    val args = bundleOf("description" to getString(pair.first), "logout" to pair.second)
                    findNavController().navigate(R.id.prepare_to_warning, args)
                } else {
                    findNavController().navigate(R.id.prepare_to_upload)
                }
            }
        }
    }

    internal fun toggleCategory() {
        val binding = viewBinding ?: return
        // The selected state of categoryText records whether the list is open. Selected means
        // open, so this call closes it.
        val isSelected = binding.categoryText.isSelected
        binding.cancelView.visibility = if (isSelected) View.GONE else View.VISIBLE
        binding.categoryList.visibility = if (isSelected) View.GONE else View.VISIBLE
        binding.categoryText.isSelected = !isSelected
    }

    /**
     * Internal class for ID matching using regex.
     */
    private inner class PrepareTextWatcher(
        private val regex: Regex,
        private val description: String
    ) : TextWatcher {

        /**
         * Validates at construction so the error and the bottomLayout visibility reflect text
         * already present when the regex arrives.
         */
        init {
            this.validateInput()
        }

        override fun afterTextChanged(text: Editable) {
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            this.validateInput()
        }

        private fun validateInput() {
            val binding = viewBinding ?: return
            // matches requires the whole text to fit the regex. Empty text therefore shows the
            // error unless the regex accepts an empty string.
            val isMatch = regex.matches(binding.idText.string)
            binding.bottomLayout.visibility = if (isMatch) View.VISIBLE else View.GONE
            binding.idLayout.error = if (isMatch) null else
                getString(R.string.evidence_id_error, description)
        }
    }
}
