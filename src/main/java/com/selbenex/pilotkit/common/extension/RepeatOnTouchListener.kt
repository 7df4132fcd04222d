package com.selbenex.pilotkit.common.extension

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap

/**
 * Defines a [OnTouchListener] that will execute the [onRepeat] callback while being interacted with.
 *
 * @param onRepeat the callback that will be repeated while touched.
 * @param ignoreTransparent a flag to disable interactivity on transparent pixels of the associated View
 * @property handler a handler to dispatch the execution of the onRepeat callback asynchronously
 * @property bitmap an object of the bitmap represented by the view
 * @property pixel a variable holding the alpha status of a selected pixel
 * @property isRepeating a flag indicating repetition of the callback
 */

internal class RepeatOnTouchListener (
    val ignoreTransparent: Boolean,
    val onTouchUp: (() -> Unit)?,
    val onRepeat: () -> Unit
    ) : Runnable, OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var bitmap: Bitmap
    private var pixel: Int = 0

    override fun onTouch(view: View, event: MotionEvent): Boolean {
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            // Will make an initial press pass through the view to the one below it if the click is
            // on a transparent pixel and if onRepeat is already running
            if (!isRepeating) {

                if (ignoreTransparent && view is ImageView) {
                    // Get the Bitmap image of the view, at its drawable's bounds, which the image matrix maps
                    bitmap = view.drawable.run { toBitmap(bounds.width(), bounds.height()) }

                    // The touch is mapped into the drawable's own coordinates through the padding and
                    // the inverse image matrix; a touch outside the drawable counts as transparent.
                    val point = floatArrayOf(event.x - view.paddingLeft, event.y - view.paddingTop)
                    Matrix().also { view.imageMatrix.invert(it) }.mapPoints(point)
                    val x = point[0].toInt()
                    val y = point[1].toInt()
                    pixel = if (x in 0 until bitmap.width && y in 0 until bitmap.height) bitmap.getPixel(x, y) else Color.TRANSPARENT
                    // A fully transparent pixel makes the view non-clickable and starts no repeat.
                    // Because false is returned, the press can reach the view below.
                    if (Color.alpha(pixel).toDouble() == 0.0) {
                        isRepeating = false
                        view.isClickable = false
                    } else {
                        isRepeating = true
                        view.isClickable = true
                        onRepeat()
                        // The first repeat fires after 300 ms, then run() repeats every 100 ms.
                        // Held for one second, onRepeat runs 9 times.
                        handler.postDelayed(this, 300)
                    }
                } else {
                    isRepeating = true
                    onRepeat()
                    handler.postDelayed(this, 300)
                }
            }
        }
        MotionEvent.ACTION_CANCEL -> {
            // Passing null clears every pending post on this handler, which stops the run() loop.
            handler.removeCallbacksAndMessages(null)
            isRepeating = false
        }
        MotionEvent.ACTION_UP -> {
            handler.removeCallbacksAndMessages(null)
            isRepeating = false
            // Only ACTION_UP reports a release. ACTION_CANCEL stops silently.
            onTouchUp?.invoke()
        }
    }
        // Always false, so the view still performs its own touch and click handling.
        return false
    }

    override fun run() {
        onRepeat()
        handler.postDelayed(this, 100)
    }

    companion object {
        /**
         * Shared by all instances. While any listener is repeating, ACTION_DOWN on every listener
         * is ignored.
         */
        var isRepeating = false
    }
}
