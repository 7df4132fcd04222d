/*
 * Drives the whole app in Robolectric against a local TLS test server. The test signs in through
 * an OpenID Connect code exchange with the server's realm, brings the main screen up with that
 * state, reports Wi-Fi, connects the aircraft system plugin and records a photo and a video. It
 * then walks the screens by clicks and waits: select, preview, back, select the video, and prepare
 * with an id check and a category, then upload. A gate added to the server's answer parts holds
 * the upload back so the cancel can be seen. Opening the gate lets the retry finish, which the
 * test checks through the server's evidence folder.
 */
package com.selbenex.evidencemedia.ui.select

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.evidencemedia.R
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.Plugins
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.pilotshell.ui.register.Screens
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.pilotkit.common.room.EncryptedString
import io.reactivex.rxjava3.core.Completable
import android.net.Uri
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.AuthorizationServiceDiscovery
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.json.JSONObject
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.Part
import server.Request
import server.Server
import com.selbenex.evidencemedia.ui.upload.UploadDialog
import java.util.concurrent.CountDownLatch
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * With the stand-in aircraft's camera as the primary source, the left panel's media entry (after the caution) swaps
 * the main host to the evidence plugin's select screen: the photo and video taken show under their day's group, one
 * previews, and going back returns to the list. Signed in by SSO and on Wi-Fi, the pilot is signed in to the evidence
 * service too: the video selected, next goes on to prepare, where the case id is checked by the agency's pattern, and
 * with a category the upload shows its progress, cancels, and on retry sends the video to the evidence service.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class SelectScreenTest {

    /**
     * The server's settings are changed further down to point the evidence domain at this same
     * port.
     */
    private val server = Screens.server()
    /**
     * Listens on a port picked at run time; every URL the test builds uses the port returned here.
     */
    private val tlsPort = server.listen(0, Server.tls(server.settings))

    /**
     * Stops the server after each test.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun mediaEntry_listsTheDronesMediaByDay_previewsOne() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        // An SSO pilot of the realm's organization, with the tokens that the realm gives for its sign-in's code.
        val api = "https://api.localhost:$tlsPort"
        // Points the evidence service at this server, so the evidence sign-in and the upload reach
        // it.
        server.settings.getAsJsonObject("evidence").addProperty("domain", "evidence.localhost:$tlsPort")
        // Reads the realm's discovery document to learn its endpoints, including the token
        // endpoint used below.
        val realm = AuthorizationServiceConfiguration(AuthorizationServiceDiscovery(JSONObject(URL("$api/realms/harbour/.well-known/openid-configuration").readText())))
        val signIn = URL("$api/realms/harbour/protocol/openid-connect/auth?redirect_uri=app:/done").openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header still carries the sign-in's code.
        signIn.instanceFollowRedirects = false
        val code = Uri.parse(signIn.getHeaderField("Location")).getQueryParameter("code")!!
        // Only the request is built here, because TokenResponse.Builder needs it to parse the
        // reply; the exchange itself is posted by hand below.
        val tokens = TokenRequest.Builder(realm, "account-mobile").setGrantType(GrantTypeValues.AUTHORIZATION_CODE)
            .setAuthorizationCode(code).setRedirectUri(Uri.parse("app:/done")).build()
        val exchange = URL(realm.tokenEndpoint.toString()).openConnection() as HttpURLConnection
        exchange.doOutput = true
        // Reading the input stream below sends this form and returns the token JSON.
        exchange.outputStream.use { out -> out.write("grant_type=authorization_code&code=$code".toByteArray()) }
        // The AuthState holds the realm configuration and the tokens; its access token also
        // becomes the stored token id.
        val ssoState = AuthState(realm).apply {
            update(TokenResponse.Builder(tokens).fromResponseJson(JSONObject(exchange.inputStream.reader().readText())).build(), null)
        }
        val activity = MainScreenTest.signInToMain {
            // Stores the pilot as a member of the harbour realm with the SSO state, and points
            // both the API URL and the identity URL at the test server.
            it.copy(orgId = "harbour", email = EncryptedString("alan@harbour.test"), ssoState = ssoState, tokenId = EncryptedString(ssoState.accessToken!!),
                apiUrl = EncryptedString(api), keycloakUrl = EncryptedString(api))
        }
        val app = activity.application
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Gives the active network the Wi-Fi transport and tells the registered callbacks that it
        // is available, so any code that watches connectivity sees Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Activates the second system plugin; the subscription starts it.
        Plugins.system[1].activate(activity.application).subscribe()
        // Subscribes with a test observer, waits until it has terminated and asserts that it
        // completed; await with a zero timeout only checks and does not wait.
        fun Completable.run() = test().also { await { it.await(0, TimeUnit.SECONDS) } }.assertComplete()
        val systemState = PilotShellComponent().getKoin().get<SystemService>().systemState
        // The camera can only be reached once the system reports Connected.
        await { systemState.blockingFirst() is SystemState.Connected }
        val camera = (systemState.blockingFirst() as SystemState.Connected).system.aircraft.cameraManager.components.first()
        // One photo and one video are taken, so the list below shows three rows: the day's group
        // and the two media.
        camera.takePhoto().run()
        camera.recordVideo().run()
        camera.stopVideo().run()

        val mediaButton = activity.findViewById<View>(com.selbenex.pilotshell.R.id.mediaButton)
        await { mediaButton.isShown }
        mediaButton.performClick()
        StartApp.settle { false }
        // The media entry first shows a caution, and confirming it opens the select screen.
        Screens.click("Common confirm")
        await { StartApp.currentDestination(activity) == "select" }
        val list = MainScreenTest.mainScreen(activity).requireView().findViewById<RecyclerView>(R.id.mediaList)
        await { list.adapter?.itemCount == 3 && Screens.texts().any { it.endsWith("2 Evidence group") } }
        assertTrue(Screens.texts().toString(), Screens.texts().any { it.endsWith("2 Evidence group") })

        // The action button of the second row opens the preview.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.actionButton).performClick()
        await { StartApp.currentDestination(activity) == "preview" }
        assertEquals("preview", StartApp.currentDestination(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        await { StartApp.currentDestination(activity) == "select" }
        assertEquals("select", StartApp.currentDestination(activity))

        // Signed in to the evidence service, the pilot selects the video (in the select screen's new view) and goes on to prepare it.
        val session = EvidenceComponent.koinApplication.koin.get<PrepareService>().session
        await { session.blockingFirst() is Session.LoggedIn }
        assertTrue(session.blockingFirst().toString(), session.blockingFirst() is Session.LoggedIn)
        // Lets 1.1 s of main-looper time pass before each click.
        fun tap(view: View) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)).also { view.performClick() }
        // The list is looked up again rather than reusing list, which belongs to the earlier view.
        val shownList = MainScreenTest.mainScreen(activity).requireView().findViewById<RecyclerView>(R.id.mediaList)
        await { shownList.findViewHolderForAdapterPosition(1)?.itemView?.isAttachedToWindow == true }
        // Tapping the row selects the video, and next then opens prepare.
        tap(shownList.findViewHolderForAdapterPosition(1)!!.itemView)
        tap(MainScreenTest.mainScreen(activity).requireView().findViewById(R.id.nextButton))
        await { StartApp.currentDestination(activity) == "prepare" }
        assertEquals("prepare", StartApp.currentDestination(activity))

        // The case id must match the agency's pattern before the upload shows; the agency's categories are offered.
        val prepare = activity.window.decorView
        await { prepare.findViewById<EditText>(R.id.idText) != null }
        val idText = prepare.findViewById<EditText>(R.id.idText)
        // An id with letters and a dash fails the pattern: the field shows an error and the bottom
        // bar with the upload button stays hidden.
        idText.setText("case-7")
        await { prepare.findViewById<TextInputLayout>(R.id.idLayout).error != null }
        assertEquals(View.GONE, prepare.findViewById<View>(R.id.bottomLayout).visibility)
        // A digits-only id passes, and once the UI settles the bottom bar shows.
        idText.setText("2026")
        StartApp.settle { false }
        assertEquals(View.VISIBLE, prepare.findViewById<View>(R.id.bottomLayout).visibility)
        prepare.findViewById<View>(R.id.categoryText).performClick()
        val categories = prepare.findViewById<RecyclerView>(R.id.categoryList)
        await { categories.findViewHolderForAdapterPosition(0) != null }
        // Reads the rows as they are laid out, so the order of the offered categories is checked
        // as well.
        assertEquals(listOf("Incident", "Search and rescue", "Training"),
            (0 until categories.childCount).map { (categories.getChildAt(it) as TextView).text.toString() })

        // A category picked and a title given, the upload (with the drone registered as the agency's device) opens and
        // shows its progress while the service holds the upload back; cancelled, it fails and offers retry.
        val gate = CountDownLatch(1)
        // A part placed first in the server's chain returns null for every request. For requests
        // to /index.aspx it first blocks, for up to 90 seconds, until the gate opens.
        server.parts.add(0, object : Part { override fun answer(request: Request) = null.also { if (request.path == "/index.aspx") gate.await(90, TimeUnit.SECONDS) } })
        tap(categories.getChildAt(0))
        prepare.findViewById<EditText>(R.id.titleText).setText("Harbour wall")
        tap(prepare.findViewById(R.id.uploadButton))
        await { StartApp.currentDestination(activity) == "upload" }
        assertEquals("upload", StartApp.currentDestination(activity))
        // Collects fragments at every depth, since the upload dialog may sit under a child
        // fragment manager.
        fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        val upload = fragments(activity.supportFragmentManager).filterIsInstance<UploadDialog>().single().requireView()
        val status = upload.findViewById<TextView>(R.id.statusText)
        // The status text for one active item out of one.
        await { status.text?.toString() == activity.getString(R.string.evidence_active, 1, 1) }
        assertEquals(activity.getString(R.string.evidence_active, 1, 1), status.text?.toString())
        val cancel = upload.findViewById<TextView>(R.id.cancelButton)
        tap(cancel)
        // Cancelling sets the status to fail and turns the same button into retry.
        await { status.text?.toString() == activity.getString(R.string.evidence_fail) && cancel.text.toString() == activity.getString(com.selbenex.pilotkit.R.string.common_retry) }
        assertEquals(activity.getString(R.string.evidence_fail), status.text?.toString())

        // Retried, the video reaches the evidence service whole, and dismissing returns to the main screen.
        gate.countDown()
        val folder = Server.file(server.settings.getAsJsonObject("evidence").get("folder").asString)
        // Counts the stored files of exactly 65,536 bytes, leaving out the manifests; the retry
        // must add one such file.
        fun kept() = folder.walk().count { it.isFile && it.name != "manifest.xml" && it.length() == 65_536L }
        val before = kept()
        // The cancel button now reads retry.
        tap(cancel)
        await { status.text?.toString() == activity.getString(R.string.evidence_complete) }
        assertEquals(before + 1, kept())
        // Dismissing the finished dialog returns to the main destination.
        tap(upload.findViewById(R.id.dismissButton))
        await { StartApp.currentDestination(activity) == "main" }
        assertEquals("main", StartApp.currentDestination(activity))
    }
}
