package com.selbenex.pilotshell.ui.register

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selbenex.pilot.StartApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSettings
import server.Server
import server.parts
import java.io.File
import java.time.Duration

/** What a user does on the app's screens in the sign-in tests: reads texts, clicks, types, waits; and the stand-in server. */
object Screens {
    /** The stand-in server (stubs/server) with its settings file, in this process on a free port; [port] is where it listens. */
    fun server(): Server {
        val settings = Server.settings(File("../../stubs/server/settings.json"))
        settings.getAsJsonObject("api").addProperty("uploads", File("target/server-uploads").absolutePath)
        return Server(settings).apply { parts += parts(this) }
    }

    /** The login code that points the app at a server on [port]. */
    fun loginCode(port: Int) = "http://127.0.0.1:$port,http://127.0.0.1:$port"

    /** On the organization screen: the add button shows the login code field; submits [orgId] for the server on [port]. */
    fun enterOrganization(orgId: String, port: Int) {
        settle { "Register organization header" in texts() }
        (clickables().firstOrNull { it.text().isEmpty() } ?: throw AssertionError("No add button in ${texts()}")).click()
        settle(300)
        type("organization id", orgId)
        type("organization code", loginCode(port))
        click("Common submit")
        settle { "Register credential email hint" in texts() }
    }

        fun destination(activity: FragmentActivity) = StartApp.currentDestination(activity)

    /** The root views of this application's windows (the activity's and the dialogs'). */
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>)
            .filter { it.isAttachedToWindow && it.context.applicationContext === RuntimeEnvironment.getApplication() }
    }

    fun texts() = roots().flatMap { StartApp.texts(it) }

    /** Looks at the screen: draws each window (Compose lays out what changed when it draws). */
    fun look() = roots().forEach { it.draw(Canvas(Bitmap.createBitmap(it.width.coerceAtLeast(1), it.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))) }

    private fun nodes(): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walkNode(node: SemanticsNode) { found += node; node.children.forEach(::walkNode) }
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is ViewRootForTest) walkNode(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        roots().forEach(::walk)
        return found
    }

    fun SemanticsNode.text(): String = (config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: "") +
        (config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("") ?: "") + children.joinToString("") { it.text() }

    fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    fun clickables() = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
    fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** Registers an account without MFA through the screens, up to the pilot profile list that shows [name]. */
    fun register(activity: FragmentActivity, port: Int, orgId: String, email: String, password: String, name: String) {
        enterOrganization(orgId, port)
        type("email hint", email)
        type("password", password)
        click("Common submit")
        settle { "Register device alias" in texts() }
        click("Common submit")
        settle { destination(activity) == "pilot" }
        settle(2000) { look(); name in texts() }
    }

    /** On the PIN screen: taps the digits of [pin] on the pad. */
    fun enterPin(pin: String) {
        settle { "Auth pin forgot" in texts() }
        settle(1000)
        pin.forEach { digit -> clickables().last { it.text() == digit.toString() }.click(); settle(200) }
    }

    /** Clicks the last shown clickable Compose node whose text holds [text], else the shown view with that text. */
    fun click(text: String) {
        clickables().lastOrNull { it.text().contains(text, ignoreCase = true) }?.let { it.click(); return }
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        val view = roots().flatMap(::views).lastOrNull { it.isShown && it is TextView && it.text.toString().equals(text, ignoreCase = true) }
            ?: throw AssertionError("No $text in ${texts()}")
        view.performClick()
    }

    /** Types into the last shown text field whose label holds [label]. */
    fun type(label: String, value: String) = (fields().lastOrNull { it.text().contains(label, ignoreCase = true) }
        ?: throw AssertionError("No $label in ${texts()}")).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))

    /** In the permission dialog, the user grants what the app asks for, and the overlay permission. */
    fun grantPermissions(activity: FragmentActivity) {
        (activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment)
            .requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        ShadowSettings.setCanDrawOverlays(true)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /** Runs the main looper (background work goes on) until [done] or [ms] pass. */
    fun settle(ms: Int = 10000, done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(ms / 100) {
            looper.idle()
            if (done()) return looper.idle()
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(50))
        }
    }
}
