package com.selbenex.pilotshell.ui.register

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.content.pm.Signature
import android.net.Uri
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.ui.register.Screens.click
import com.selbenex.pilotshell.ui.register.Screens.destination
import com.selbenex.pilotshell.ui.register.Screens.enterPin
import com.selbenex.pilotshell.ui.register.Screens.look
import com.selbenex.pilotshell.ui.register.Screens.settle
import com.selbenex.pilotshell.ui.register.Screens.texts
import com.selbenex.pilotshell.ui.register.Screens.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import server.Server
import java.net.HttpURLConnection
import java.net.URL

/**
 * SSO for an organization with a realm: the app opens the realm's sign-in in the device's browser, which ends on the
 * app's redirect with a code; the app swaps it for tokens, signs in with them and lists the pilot. The device offers
 * a fingerprint: after the PIN the pilot enrols it, the prompt accepts the finger and the mission screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class SsoTest {

    private val server = Screens.server()
    private val port = server.listen(0)
    private val tlsPort = server.listen(0, Server.tls(server.settings))

    @After
    fun stop() = server.stop()

    @Test
    fun ssoSignInListsThePilotWhoEnrolsBiometrics() {
        installBrowser()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val activity = StartApp.startPilot()
        settle { "Register organization header" in texts() }
        with(Screens) { clickables().first { it.text().isEmpty() }.click() }
        settle(300)
        type("organization id", "harbour")
        type("organization code", "https://api.localhost:$tlsPort,http://127.0.0.1:$port")
        click("Common submit")
        settle { shadowOf(activity).peekNextStartedActivityForResult() != null }

        // AppAuth's activity opens the realm's sign-in in the browser, whose last page redirects to the app.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val management = Robolectric.buildActivity(activityClass(started), started).setup()
        val page = URL(shadowOf(management.get()).nextStartedActivity.dataString).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
        val receiver = Robolectric.buildActivity(activityClass(redirect), redirect).setup()
        management.newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
        shadowOf(activity).receiveResult(started, shadowOf(management.get()).resultCode, shadowOf(management.get()).resultIntent)

        settle { "Register device alias" in texts() }
        click("Common submit")
        settle { destination(activity) == "pilot" }
        settle(2000) { look(); "Alan Turing" in texts() }
        assertTrue(texts().toString(), "Alan Turing" in texts())

        click("Alan Turing")
        enterPin("9753")
        settle { "Common yes" in texts() }
        click("Common yes")
        settle { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        settle { destination(activity) == "mission" }
        assertEquals("mission", destination(activity))
        assertEquals(setOf("u-alan"), (app as PilotApplication).koinApplication.koin.get<GlobalDefault>().biometricsEnrolled.blockingFirst())
    }

    /** The activity of this device that takes [intent] (by its component, else the app that resolves it). */
    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) = Class.forName(intent.component?.className
        ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>

    /** A browser on the device, as AppAuth looks for one (it views http and https pages). */
    private fun installBrowser() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        packageManager.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
        })
        packageManager.addActivityIfNotPresent(browser)
        packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
    }
}
