package com.selbenex.pilot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import kotlin.coroutines.ContinuationInterceptor

/**
 * The start command (not a test: surefire runs it only when asked, -Dtest=StartApp): launches the manifest's
 * application and PilotActivity as Android does, lets start-up run, writes the screen to build/app/target/start.png
 * and prints the texts that it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class StartApp {

    @Test
    fun start() {
        val activity = startPilot()
        val screen = activity.window.decorView

        val png = File("target/start.png")
        png.outputStream().use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screen: " + currentDestination(activity))
        texts(screen).forEach { println("  $it") }
        println("Picture: " + png.absolutePath)
    }

    companion object {

        /** Creates, starts and resumes PilotActivity in the manifest's application and runs the start-up out, until a screen past landing shows its texts. */
        fun startPilot(): FragmentActivity {
            // Frames come as the clock moves (as on a device), so a running animation does not keep idle() busy.
            ShadowChoreographer.setPaused(true)
            freeComposeDispatcher()
            // Installed as a file (no store), as a device reports it: Robolectric has no install source until one is set.
            val application = RuntimeEnvironment.getApplication()
            shadowOf(application.packageManager).setInstallSourceInfo(application.packageName, null, null)
            val activity = Robolectric.buildActivity(PilotActivity::class.java).setup().get()
            settle { currentDestination(activity) != "landing" && texts(activity.window.decorView).isNotEmpty() }
            return activity
        }

        /**
         * Compose's main dispatcher is one per JVM, made in the first test with that test's Choreographer. A dispatch
         * or frame that an earlier test left waiting when Robolectric dropped the looper's queue holds it for good, and
         * no screen recomposes after a tap: it is handed this test's Choreographer and let go.
         */
        private fun freeComposeDispatcher() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            fun set(owner: Any, field: String, value: Any) = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)
            set(dispatcher, "choreographer", Choreographer.getInstance())
            set(dispatcher.frameClock, "choreographer", Choreographer.getInstance())
            set(dispatcher, "scheduledTrampolineDispatch", false)
            set(dispatcher, "scheduledFrameDispatch", false)
            dispatcher.dispatch(AndroidUiDispatcher.Main, Runnable {})
        }

        /** Runs the main looper, with time for the background start-up, until [done] or a few seconds pass. */
        fun settle(done: () -> Boolean) {
            val looper = shadowOf(Looper.getMainLooper())
            repeat(100) {
                looper.idle()
                if (done()) {
                    looper.idle()
                    return
                }
                Thread.sleep(50)
                looper.idleFor(java.time.Duration.ofMillis(50))
            }
        }

        /** Settles until [done], for up to [seconds]: the stand-ins answer slowly on a loaded machine. */
        fun await(seconds: Int = 90, done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + seconds * 1000L
            while (!done() && System.currentTimeMillis() < deadline) settle(done)
        }

        /** Clicks the clickable view that holds the text [text]. */
        fun tap(view: View, text: String): Boolean = when {
            view is TextView && view.text.toString() == text -> generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
            view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
            else -> false
        }

        /**
         * Taps [view] as a finger does: a touch at its centre (or [across] from its start), dispatched through its
         * window's root, so it reaches whatever lies on top there; [held] runs while the finger is down. Fails for a
         * view that is hidden, 0×0 or outside its window.
         */
        fun touch(view: View, across: Float = view.width / 2f, held: () -> Unit = {}) {
            val root = view.rootView
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val x = at[0] + across
            val y = at[1] + view.height / 2f
            check(view.isShown && view.width > 0 && view.height > 0) { "not to be seen: $view (${view.width}×${view.height})" }
            check(x < root.width && y < root.height && x >= 0 && y >= 0) { "outside the window: $view at $x,$y" }
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(time, time, action, x, y, 0)
                root.dispatchTouchEvent(event)
                event.recycle()
                if (action == MotionEvent.ACTION_DOWN) held()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The name of the current destination of the main navigation host. */
        fun currentDestination(activity: FragmentActivity): String? {
            val host = activity.supportFragmentManager
                .findFragmentById(com.selbenex.pilotcore.R.id.mainContainer) as? NavHostFragment
            val id = host?.navController?.currentDestination?.id ?: return null
            return activity.resources.getResourceEntryName(id)
        }

        private fun screenshot(view: View): Bitmap {
            val width = view.width.takeIf { it > 0 } ?: 1080
            val height = view.height.takeIf { it > 0 } ?: 1920
            if (view.width <= 0) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                view.layout(0, 0, width, height)
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The display shows black where the app draws nothing: its activity drops the window background.
            view.draw(Canvas(bitmap).apply { drawColor(Color.BLACK) })
            return bitmap
        }

        /** The texts of the shown views: TextViews (and Buttons), and the text semantics of Compose screens. */
        fun texts(view: View): List<String> {
            val found = mutableListOf<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) found += v.text.toString()
                if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, found)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return found
        }

        private fun semantics(node: SemanticsNode, found: MutableList<String>) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) found += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) found += it.text }
            node.children.forEach { semantics(it, found) }
        }
    }
}
