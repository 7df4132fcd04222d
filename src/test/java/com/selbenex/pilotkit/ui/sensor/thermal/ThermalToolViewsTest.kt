package com.selbenex.pilotkit.ui.sensor.thermal

import android.app.Application
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The thermal overlay's spot and area tools keep their place, as a fraction of the view, when the view loses its
 * size and gets it back larger; a cancelled drag of the area leaves the next touch outside it alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThermalToolViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(0, 0, action, x, y, 0).also { view.onTouchEvent(it) }.recycle()

    @Test
    fun spotKeepsItsPlaceAfterTheViewHadNoSize() {
        val view = ThermalSpotView(context)
        view.layout(0, 0, 400, 300)
        touch(view, MotionEvent.ACTION_DOWN, 100f, 150f)
        view.layout(0, 0, 0, 0)
        view.layout(0, 0, 800, 600)

        val marker = ThermalSpotView::class.java.getDeclaredField("targetDrawable").apply { isAccessible = true }.get(view) as Drawable
        assertEquals(200 to 300, marker.bounds.run { centerX() to centerY() })
    }

    @Test
    fun areaKeepsItsPlaceAfterTheViewHadNoSizeAndACancelledDragEnds() {
        val view = ThermalAreaView(context)
        var reported: RectF? = null
        view.onTouchDown = { reported = it }
        view.layout(0, 0, 400, 300)
        view.layout(0, 0, 0, 0)
        view.layout(0, 0, 800, 600)

        // A drag from the area's centre reports the same area as before.
        reported = null
        touch(view, MotionEvent.ACTION_DOWN, 400f, 300f)
        touch(view, MotionEvent.ACTION_MOVE, 400f, 300f)
        assertEquals(RectF(0.25f, 0.25f, 0.75f, 0.75f), reported)

        // After a cancel, a touch outside the area does not move it.
        touch(view, MotionEvent.ACTION_CANCEL, 400f, 300f)
        reported = null
        touch(view, MotionEvent.ACTION_DOWN, 20f, 20f)
        assertNull(reported)
    }
}
