/*
 * Shows the secondary video feed in a root layout. It uses either the fragment's own TextureView
 * or an extra child view added for the current source. The TextureView's surface callbacks hand
 * the view and its size to the view model, and the view model's secondaryViewSource decides which
 * view is shown. When the feed exposes displayed frames, each bitmap and rotation is drawn into an
 * ImageView on the main scheduler; otherwise the feed creates its own view.
 */
package com.selbenex.pilotshell.ui.video

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSecondaryBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.math.roundToInt

class SecondaryFragment : Fragment(R.layout.fragment_secondary), TextureView.SurfaceTextureListener {
  private val viewModel: SecondaryViewModel by viewModels()

  /**
   * Shared by every added feed view so it fills the whole root.
   */
  private val sensorParams = FrameLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT)

  /**
   * Holds only the frame subscription of the ImageView now in the root. It is cleared whenever
   * that view is removed or the fragment's view is destroyed.
   */
  private val displayedFramesDisposable = CompositeDisposable()

  private var viewBinding: FragmentSecondaryBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = FragmentSecondaryBinding.bind(view)
    // Rescale the texture only when the root size differs from its previous bounds
    binding.root.addOnLayoutChangeListener { _, _, _, _, _, left, top, right, bottom, ->
      if (binding.root.width == right - left && binding.root.height == bottom - top) return@addOnLayoutChangeListener
      // videoScale.first divides the width and second divides the height.
      setSecondarySize(viewModel.videoScale.first.toFloat(), viewModel.videoScale.second.toFloat())
    }
    binding.root.onClick { viewModel.swapPrimarySecondary() }
    binding.textureView.surfaceTextureListener = this
    binding.textureView.setFpsReduction(10f)
    viewBinding = binding

    // Observed after viewBinding is stored, because setSecondarySource returns early while it is
    // null.
    viewModel.secondaryViewSource.observe(viewLifecycleOwner, ::setSecondarySource)
  }

  override fun onDestroyView() {
    // With the binding gone, late calls to setSecondarySize and setSecondarySource do nothing.
    viewBinding = null
    displayedFramesDisposable.clear()
    super.onDestroyView()
  }

  override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
    viewModel.setSecondaryView(viewBinding?.textureView)
  }

  override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    viewModel.setSecondarySize(width, height)
  }

  override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
    viewModel.setSecondaryView(null)
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true
  }

  override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
  }

  private fun setSecondarySize(widthScale: Float, heightScale: Float) {
    val binding = viewBinding ?: return
    // For example, a 1920x1080 root with scale (2, 2) gives a 960x540 texture.
    val width = (binding.root.width / widthScale).roundToInt()
    val height = (binding.root.height / heightScale).roundToInt()

    val params = binding.textureView.layoutParams
    // Equal sizes return early, so the params are not reassigned and no extra layout is requested.
    if ((params.width == width) && (params.height == height)) return
    params.width = width
    params.height = height
    binding.textureView.layoutParams = params
  }

  fun setSecondarySource(source: ViewSource) {
    val binding = viewBinding ?: return

    // The texture stays hidden unless the feed's createView returns null below.
    binding.textureView.visibility = View.GONE
    // Any second child is the view added by an earlier call at index 1. Its subscription is
    // dropped before that view is removed.
    if (binding.root.childCount > 1) {
      displayedFramesDisposable.clear()
      binding.root.removeViewAt(1)
    }

    when (source) {
      is ViewSource.Video -> {
        val displayedFrames = source.sensor.videoFeed.displayedFrames
        displayedFramesDisposable.clear()
        val view = when {
          displayedFrames == null -> source.sensor.videoFeed.createView(requireContext())
          else -> ImageView(requireContext()).apply {
            // The black background shows until the first frame arrives.
            setBackgroundColor(Color.BLACK)
            displayedFramesDisposable += displayedFrames
              .observeOn(Threads.mainScheduler)
              .subscribe {
                setImageBitmap(it.first)
                // View.rotation takes degrees.
                rotation = it.second
              }
          }
        }
        // A null view means the feed draws into the TextureView. The texture is made visible in a
        // post through the current binding, so nothing happens if the view is destroyed before
        // then.
        if (view != null) {
          binding.root.addView(view, sensorParams)
        } else binding.textureView.post { this.viewBinding?.textureView?.visibility = View.VISIBLE }
      }

      else -> {}
    }
  }
}
