/*
 * Attaches onHold with ignoreTransparent to an ImageView that shows an opaque red 10×10 bitmap
 * laid out at 100×100. It then dispatches a down and an up at the centre and expects exactly one
 * repeat.
 */
package com.selbenex.pilotkit.common.extension

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A hold button that skips its transparent pixels, its 10 px image drawn scaled up in a 100 px view. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RepeatOnTouchListenerTest {

    @Test
    fun pressInTheMiddleOfAScaledImageStartsTheRepeat() {
        val app = RuntimeEnvironment.getApplication()
        // eraseColor fills every pixel with opaque red, so no pixel the touch could map to is
        // transparent.
        val image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val view = ImageView(app).apply { setImageDrawable(BitmapDrawable(app.resources, image)) }
        // layout gives the view its 100 px size without a parent, so the image is drawn scaled up
        // tenfold.
        view.layout(0, 0, 100, 100)
        var repeats = 0
        view.onHold(ignoreTransparent = true) { repeats++ }

        // Both events carry time 0 and nothing advances the clock between them, so the one counted
        // repeat comes from the press alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50f, 50f, 0))
        assertEquals(1, repeats)
    }
}
