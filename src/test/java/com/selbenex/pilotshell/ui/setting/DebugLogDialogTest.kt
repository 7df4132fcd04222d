/*
 * Signs a pilot in from a fresh start (registration, picking the name, PIN) and waits for the
 * mission screen. It then goes from the settings button to the about page and taps the device logs
 * action. Last, it presses upload in the logs dialog and expects exactly one entry in the upload
 * folder. The Screens server lives as long as the test instance and is stopped after each test.
 * Each screen() call lays the dialog window out again, so lookups made after a click or scroll see
 * the current rows.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A signed-in pilot opens the device logs from the settings and uploads them to the organization's server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class DebugLogDialogTest {

    private val server = Screens.server()
    /**
     * Port 0 lets the system pick a free port; registration gets this port.
     */
    private val port = server.listen(0)
    /**
     * The folder is emptied when the test instance is built, so only this test's upload can fill
     * it.
     */
    private val uploaded = File("target/server-uploads/debuglogs").apply { deleteRecursively() }

    @After
    fun stop() = server.stop()

    /** Lays a dialog's window out tall enough for all its rows (the list inside Compose waits for a frame). */
    private fun DialogFragment.screen(): View = requireDialog().window!!.decorView.apply {
        StartApp.settle { false }
        // EXACTLY makes the window 560 by 1600 px whatever size it asks for.
        measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, measuredWidth, measuredHeight)
        // The second settle lets the Compose list, which waits for a frame, fill in its rows after
        // this layout.
        StartApp.settle { false }
    }

    /**
     * A depth-first search in child index order that returns the first TextView whose whole text
     * equals the given text, or null when none does.
     */
    private fun View.withText(text: String): View? = when {
        this is android.widget.TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun deviceLogsAreUploaded() {
        val activity = StartApp.startPilot()
        Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
        Screens.click("Ada Lovelace")
        Screens.enterPin("2468")
        Screens.settle { StartApp.currentDestination(activity) == "mission" }
        activity.window.decorView.findViewById<View>(R.id.settingsButton).performClick()
        StartApp.settle { false }

        val settings = activity.supportFragmentManager.fragments.filterIsInstance<GeneralSettingDialog>().single()
        // Scrolls to the last item so that rows near the end are bound before the next layout; an
        // unset adapter makes !! throw.
        settings.screen().findViewById<RecyclerView>(com.selbenex.pilotkit.R.id.settingList).run { scrollToPosition(adapter!!.itemCount - 1) }
        var screen = settings.screen()
        // A label may not take clicks itself, so this walks up from the text through its parents
        // to the first clickable view. If the text is missing, the sequence is empty and first
        // throws.
        generateSequence(screen.withText("Settings about")) { it.parent as? View }.first { it.isClickable }.performClick()
        // The click changed the page, so the window is laid out again before the next lookup.
        screen = settings.screen()
        (screen.withText("Settings device logs")!!.parent as ViewGroup).findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        StartApp.settle { false }

        // single fails if no logs dialog opened, or if more than one did.
        val logs = activity.supportFragmentManager.fragments.filterIsInstance<DebugLogDialog>().single()
        logs.screen().findViewById<View>(R.id.uploadButton).performClick()
        // list() is null while the folder doesn't exist, so this waits for the folder and its
        // first entry.
        Screens.settle { uploaded.list()?.isNotEmpty() == true }
        // Exactly one entry is expected; a second upload would fail here.
        assertEquals(1, uploaded.list()?.size)
    }
}
