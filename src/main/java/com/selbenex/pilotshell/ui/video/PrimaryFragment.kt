/*
 * Shows the primary video view and keeps it in sync with PrimaryViewModel. The surface view's
 * callbacks report the surface and its size to the view model. Observers of aspect ratio, center
 * point, scale and view source then reshape `scaledLayout` and swap what it contains. A video
 * source brings in an augmented-reality child fragment, an overlay fragment and a feed view. Any
 * other source clears them. The reused `constraintSet` and the two subscriptions are shared across
 * these updates, and both subscriptions are disposed on every source change and in
 * `onDestroyView`.
 */
package com.selbenex.pilotshell.ui.video

import android.graphics.Color
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.common.extension.hideSystemBars
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.storage.CenterPoint
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.common.extension.match
import com.selbenex.pilotshell.databinding.FragmentPrimaryBinding
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.webrtc.RendererCommon

class PrimaryFragment : Fragment(R.layout.fragment_primary), PilotShellComponent {
    private val augmentedReality: AugmentedReality by inject()
    private val viewModel: PrimaryViewModel by viewModels()

    /**
     * Shared by `setAspectRatio` and `setVideoSource`; each use clones `scaledLayout` first, so
     * constraints from an earlier call are replaced rather than merged.
     */
    private val constraintSet = ConstraintSet()
    /**
     * One params object, full width and height, reused for every feed view added to
     * `sensorLayout`.
     */
    private val sensorParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    /**
     * Holds the subscription that delivers the augmented-reality fragment; it is disposed before
     * each new source is set up.
     */
    private var arDisposable: Disposable? = null
    /**
     * Holds the subscription that pushes frames into an ImageView; it is disposed before each new
     * feed and when the view is destroyed.
     */
    private var framesDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(FragmentPrimaryBinding.bind(view)) {
        val surfaceCallback = object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // The surface's pixel size goes to the view model each time it changes, including
                // right after creation.
                viewModel.setPrimarySize(width, height)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                viewModel.setPrimaryView(surfaceView)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Passing null tells the view model the surface view no longer has a surface
                // behind it.
                viewModel.setPrimaryView(null)
            }
        }
        surfaceView.holder.addCallback(surfaceCallback)
        surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        viewModel.aspectRatio.observe(viewLifecycleOwner) { ratio ->
            setAspectRatio(ratio)
        }
        viewModel.centerPoint.observe(viewLifecycleOwner) { (point, color) ->
            setCenterPoint(point, color)
        }
        viewModel.videoScale.observe(viewLifecycleOwner) { (width, height) ->
            // The root has no size before its first layout, so the scale is applied once it has one.
            root.doOnLayout { setPrimarySize(width, height) }
        }
        viewModel.viewSource.observe(viewLifecycleOwner) { (source, viewMode) ->
            setPrimarySource(source, viewMode)
        }
    }

    override fun onDestroyView() {
        // Subscriptions are stopped before the view goes away, so no frame or fragment callback
        // touches a destroyed binding.
        arDisposable?.dispose()
        framesDisposable?.dispose()

        super.onDestroyView()
    }

    /**
     * Clones the current constraints and gives the same ratio string (ConstraintLayout format,
     * e.g. "16:9") to all three layers, so they keep one shape.
     */
    private fun FragmentPrimaryBinding.setAspectRatio(ratio: String) = with(constraintSet) {
        clone(scaledLayout)
        setDimensionRatio(R.id.augmentedRealityContainer, ratio)
        setDimensionRatio(R.id.overlayContainer, ratio)
        setDimensionRatio(R.id.surfaceView, ratio)
        applyTo(scaledLayout)
    }

    private fun FragmentPrimaryBinding.setCenterPoint(point: CenterPoint, color: CenterPointColor) {
        val drawableRes = when (point) {
            CenterPoint.Circle -> R.drawable.ic_center_point_circle
            CenterPoint.CircleSquare -> R.drawable.ic_center_point_circle_square
            CenterPoint.Crosshairs -> R.drawable.ic_center_point_crosshairs
            CenterPoint.None -> null
        }
        // `CenterPoint.None` yields a null drawable, which clears `centerImage`; any other shape
        // is tinted with the chosen color.
        val drawable = when (drawableRes) {
            null -> null
            else -> requireDrawable(drawableRes)
        }?.apply {
            setTint(color.getColor(requireContext()))
        }
        centerImage.setImageDrawable(drawable)
    }

    /**
     * Divides the root size by the scale: with a 1080 px wide root and `widthScale` 0.5, the
     * layout becomes 2160 px wide, so scales below 1 enlarge the video.
     */
    private fun FragmentPrimaryBinding.setPrimarySize(widthScale: Float, heightScale: Float) {
        val width = (root.width / widthScale).roundToInt()
        val height = (root.height / heightScale).roundToInt()

        val params = scaledLayout.layoutParams
        // Returns early when the size is unchanged, which avoids requesting a new layout pass.
        if (params.width == width && params.height == height) return

        params.width = width
        params.height = height
        scaledLayout.layoutParams = params
    }

    private fun FragmentPrimaryBinding.setPrimarySource(source: ViewSource, viewMode: DisplayMode?) {
        // Fragment commits after state is saved throw IllegalStateException, so the whole update
        // is skipped in that state.
        if (isStateSaved) return

        // The center mark shows only for video sources, and not in side-by-side mode.
        centerImage.isVisible = source is ViewSource.Video && viewMode != DisplayMode.SideBySide
        sensorLayout.removeAllViews()
        surfaceGroup.isVisible = false

        arDisposable?.dispose()
        framesDisposable?.dispose()

        if (source is ViewSource.Video) {
            // The AR fragment arrives asynchronously. After its commit, the view and window are
            // checked again because either may be gone by then.
            arDisposable = augmentedReality.fragment()
                .subscribeOn(Threads.mainScheduler)
                .subscribe { (arFragment) ->
                    childFragmentManager.commit {
                        replace(R.id.augmentedRealityContainer, arFragment)
                        @Suppress("DEPRECATION")
                        runOnCommit {
                            (view ?: return@runOnCommit).post {
                                (activity?.window ?: return@post).hideSystemBars()
                            }
                        }
                    }
                }
            childFragmentManager.commit {
                // A null overlay fragment removes whatever overlay the container held, through the
                // nullable `replace` helper below.
                replace(R.id.overlayContainer, source.sensor.control?.overlayFragment)
            }

            setVideoSource(source)
            return
        }

        // Non-video sources remove both child fragments but still hide the system bars after the
        // commit.
        childFragmentManager.commit {
            replace(R.id.augmentedRealityContainer, null)
            replace(R.id.overlayContainer, null)

            @Suppress("DEPRECATION")
            runOnCommit {
                (view ?: return@runOnCommit).post {
                    (activity?.window ?: return@post).hideSystemBars()
                }
            }
            setReorderingAllowed(true)
        }
    }

    private fun FragmentPrimaryBinding.setVideoSource(source: ViewSource.Video) {
        framesDisposable?.dispose()

        // Feeds that publish frames are drawn into an ImageView; otherwise the feed supplies its own view,
        // and without one the surface view is used.
        val bitmapsObservable = source.sensor.videoFeed.displayedFrames
            ?.observeOn(Threads.mainScheduler)
        // A feed that publishes frames gets an ImageView updated on the main scheduler, with
        // rotation applied per frame. Otherwise the feed may create its own view.
        val view = when {
            bitmapsObservable != null -> ImageView(requireContext()).apply {
                setBackgroundColor(Color.BLACK)

                framesDisposable = bitmapsObservable.subscribe { (bitmap, rotate) ->
                    setImageBitmap(bitmap)
                    rotation = rotate
                }
            }
            else -> source.sensor.videoFeed.createView(requireContext())
        }

        constraintSet.clone(scaledLayout)

        // With a feed view, the center mark is aligned to `sensorLayout`. Without one, the hidden
        // surface group is shown on the next message-loop pass and the mark is aligned to the
        // surface view.
        if (view != null) {
            sensorLayout.addView(view, sensorParams)

            constraintSet.match(R.id.centerImage, R.id.sensorLayout)
            constraintSet.setVisibility(R.id.sensorLayout, View.VISIBLE)
        } else {
            surfaceGroup.post {
                surfaceGroup.isVisible = true
            }

            constraintSet.match(R.id.centerImage, R.id.surfaceView)
            constraintSet.setVisibility(R.id.sensorLayout, View.GONE)
        }

        constraintSet.applyTo(scaledLayout)
    }

    /**
     * Takes a nullable fragment: non-null replaces the container's content; null removes the
     * fragment currently in that container, if any. Returns the transaction so calls can chain.
     */
    private fun FragmentTransaction.replace(
        containerViewId: Int,
        fragment: Fragment?
    ): FragmentTransaction {
        if (fragment != null) replace(containerViewId, fragment)
        else {
            val currentFragment = childFragmentManager.findFragmentById(containerViewId)
            if (currentFragment != null) remove(currentFragment)
        }

        return this
    }
}
