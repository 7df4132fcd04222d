/*
 * View helpers for fading in and out, wiring click, touch and hold listeners, making a blank
 * bitmap sized by aspect ratio, setting left or right padding in dp, and hiding or checking the
 * soft keyboard. fadeIn and fadeOut share the view's single property animator, so a later call
 * replaces the earlier call's listener.
 */
package com.selbenex.pilotkit.common.extension

import android.animation.Animator
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.getSystemService
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio

import kotlin.math.roundToInt

fun View.fadeOut(duration: Long = 300L, endValue: Int = View.GONE) {
    // A zero duration skips the animation and applies the final alpha and visibility at once.
    if (duration == 0L) {
        alpha = 0f
        visibility = endValue
        return
    }
    visibility = View.VISIBLE
    // A view already at alpha 0 is reset to 1, or there would be nothing to fade.
    if (alpha == 0f) alpha = 1f
    animate().alpha(0f).setDuration(duration).setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            visibility = endValue
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationStart(animation: Animator) = Unit
    })
}

fun View.fadeIn(duration: Long = 300L) {
    alpha = 0f
    visibility = View.VISIBLE
    rotation = 0f
    // Clearing the listener drops any end callback left by fadeOut, so it cannot hide the view
    // after this fade-in.
    animate().alpha(1f).setDuration(duration).setListener(null)
}

fun View.onClick(onClick: () -> Unit) =
        setOnClickListener(DebouncedOnClickListener(onClick))

fun View.onMotionEvent(onTouch: (MotionEvent) -> Unit) {
    setOnTouchListener { _, event ->
        onTouch(event)
        // Returning false leaves the event unconsumed, so click handling still runs.
        false
    }
}

fun View.onHold(onTouchUp: (() -> Unit)? = null, ignoreTransparent: Boolean = false, onRepeat: () -> Unit) =
        setOnTouchListener(RepeatOnTouchListener(ignoreTransparent, onTouchUp, onRepeat))

// Empty bitmap sized for the view's aspect ratio, capped by the view's own size
val View.scaledBitmap: Bitmap get() {
    val aspectRatio = AspectRatio.of(width, height)
    val (w, h) = when (aspectRatio) {
        AspectRatio.of(3, 2) -> 1200 to 800
        AspectRatio.of(4, 3) -> 1152 to 864
        AspectRatio.of(5, 4) -> 1080 to 864
        AspectRatio.of(16, 9) -> 1280 to 720
        AspectRatio.of(57, 32) -> 1311 to 736
        AspectRatio.of(256, 135) -> 1280 to 675
        AspectRatio.of(340, 191) -> 1360 to 764
        else -> width to height
    }

    // Each side is capped by the view's size. A view matching the 16:9 entry gets a 1280x720
    // bitmap at 1920x1080, but stays 640x360 at 640x360.
    return Bitmap.createBitmap(
            Math.min(width, w),
            Math.min(height, h),
            Bitmap.Config.ARGB_8888
    )
}

fun View.setLeftPadding(dp: Float) {
    // Sets the absolute left padding, not the start padding, and keeps the other three sides.
    setPadding(
            dp.dpToPx(context).roundToInt(),
            paddingTop,
            paddingRight,
            paddingBottom
    )
}

fun View.setRightPadding(dp: Float) {
    setPadding(
            paddingLeft,
            paddingTop,
            dp.dpToPx(context).roundToInt(),
            paddingBottom
    )
}

fun View.hideKeyboard() {
    val imm = context.getSystemService<InputMethodManager>()
    imm?.hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/**
 * Returns false when the view has no root insets, for example before it is attached.
 */
fun View.isKeyboardVisible() =
        ViewCompat.getRootWindowInsets(this)
                ?.isVisible(WindowInsetsCompat.Type.ime())
                ?: false

fun View.autoHideKeyboard() = setOnTouchListener { _, _ ->
    hideKeyboard()
    false
}
