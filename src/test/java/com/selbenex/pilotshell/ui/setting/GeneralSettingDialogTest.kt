/*
 * Opens the settings dialog on a started app, taps the length row and then its metric option, and
 * checks both what the dialog shows and what is kept. Each tap finds the text, clicks its nearest
 * clickable ancestor and lays the window out again through frame(). The stored unit is read
 * through a new BaseGlobalDefault built on the application, not from the dialog.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.View
import android.widget.TextView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.storage.BaseGlobalDefault
import com.selbenex.pilotkit.model.storage.UnitSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The settings dialog shows the app's tabs; a length unit picked there is shown and kept for the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class GeneralSettingDialogTest {

    /** Runs the looper and lays the dialog out (the list inside Compose waits for a frame). */
    private fun View.frame() {
        StartApp.settle { false }
        // AT_MOST lets the window take its own size up to 1120 by 640 px.
        measure(View.MeasureSpec.makeMeasureSpec(1120, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
        StartApp.settle { false }
    }

    private fun View.tap(text: String) {
        var view = findText(this, text)
        // Climbs from the matching text to the nearest clickable ancestor. A missing text, or no
        // clickable ancestor, leaves null, and the !! below then throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        // Lays the window out again so the next tap sees the page this click opened.
        frame()
    }

    /**
     * A depth-first search in child index order that returns the first TextView whose whole text
     * matches, or null.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun pickedLengthUnitIsShownAndKept() {
        val activity = StartApp.startPilot()
        val dialog = GeneralSettingDialog().apply { show(activity.supportFragmentManager, "settings") }
        // show() commits the fragment transaction asynchronously, so the dialog exists only after
        // the looper has run.
        StartApp.settle { dialog.dialog != null }
        val screen = dialog.requireDialog().window!!.decorView.apply { frame() }

        screen.tap("Settings length")
        screen.tap("Settings length metric")

        screen.frame()
        val texts = StartApp.texts(screen)
        // Of all the texts, only the general tab, the length row and the metric choice must match,
        // in this order; the full list is the failure message.
        assertEquals(texts.toString(), listOf("Settings general", "Settings length", "Settings length metric"), texts.filter { it.startsWith("Settings length") || it == "Settings general" })
        assertEquals(UnitSystem.Metric, BaseGlobalDefault(RuntimeEnvironment.getApplication()).lengthUnitSystem.value)
    }
}
