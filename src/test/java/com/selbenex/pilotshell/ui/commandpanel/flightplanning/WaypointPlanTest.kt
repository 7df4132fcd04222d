package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.commandpanel.CommandPanelFragment
import com.selbenex.pilotshell.ui.map.MapFragment
import com.sytenix.geometry.Point
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.view.GeoView
import com.sytenix.mapping.view.MapView
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The waypoint job: with a pilot signed in, the command panel's actions tab picks the waypoint, a tap on the map
 * makes one, "add to plan" puts it in the plan with its altitude and speed, and the map's flight plan overlay draws
 * it where the tap was. The map and the command panel are hosted side by side, as the main screen holds them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class WaypointPlanTest {

    @Test
    fun tapOnTheMapAddsAWaypointThatTheMapDraws() {
        // As on a device: a spinner tells its listener only of a changed selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // EGL14's constants come from a native init that Robolectric does not run.
        fun <T> none(type: Class<T>) = type.getDeclaredConstructor(java.lang.Long.TYPE).apply { isAccessible = true }.newInstance(0L)
        EGL14.EGL_NO_DISPLAY = EGL14.EGL_NO_DISPLAY ?: none(EGLDisplay::class.java)
        EGL14.EGL_NO_CONTEXT = EGL14.EGL_NO_CONTEXT ?: none(EGLContext::class.java)
        EGL14.EGL_NO_SURFACE = EGL14.EGL_NO_SURFACE ?: none(EGLSurface::class.java)
        val activity = StartApp.startPilot()
        val koin = PilotShellComponent().getKoin()
        signIn(koin.get(), koin.get())

        val root = FrameLayout(activity)
        val mapBox = FrameLayout(activity).apply { id = View.generateViewId() }
        val panelBox = FrameLayout(activity).apply { id = View.generateViewId() }
        root.addView(mapBox, FrameLayout.LayoutParams(-1, -1))
        root.addView(panelBox, FrameLayout.LayoutParams(-1, -1).apply { leftMargin = 160 })
        activity.addContentView(root, FrameLayout.LayoutParams(-1, -1))
        activity.supportFragmentManager.beginTransaction()
            .add(mapBox.id, MapFragment()).add(panelBox.id, CommandPanelFragment() as Fragment).commitNow()
        koin.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.Default)
        StartApp.settle { false }

        root.findViewById<View>(R.id.actionsButton).performClick()
        StartApp.settle { false }
        clickText(root, activity.getString(R.string.action_waypoint))

        val map = find(mapBox)
        // Robolectric gives the map's TextureView no surface, which is where the map hears its size.
        GeoView::class.java.getDeclaredMethod("resize", Integer.TYPE, Integer.TYPE)
            .apply { isAccessible = true }.invoke(map, map.measuredWidth, map.measuredHeight)
        map.setViewpoint(Viewpoint(45.5, -73.5, 5000.0))
        tap(map, 100f, 60f)
        root.findViewById<View>(R.id.commitBtn).performClick()
        StartApp.settle { false }

        val plan = (koin.get<FlightPlanService>().context.blockingFirst().value as FlightPlanEditContext).export()
        val waypoint = plan.actions!!.single() as FlightPlanWaypoint
        val location = waypoint.location!!
        val drawn = map.graphicsOverlays.flatMap { it.graphics }.mapNotNull { it.geometry as? Point }
        assertTrue(drawn.any { Math.abs(it.x - location.longitude) < 1e-6 && Math.abs(it.y - location.latitude) < 1e-6 })
        assertTrue(waypoint.altitude!! > 0f && waypoint.speed!! > 0f && plan.flightTime!! > 0f)
    }

    private fun signIn(caches: AuthCacheHolder, authService: AuthService) {
        fun text(value: String) = EncryptedString(value)
        val pilot = Pilot(
            id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null,
            lastCoaId = null, nameFirst = text("Ada"), nameLast = text("Lovelace"), orgId = "org1",
            orgName = text("Org"), pin = text("4321"), ssoState = null, tokenId = text("id"),
            tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = text(""), dsrHubUrl = text(""),
            keycloakUrl = text(""), opsHubUrl = text(""), webUrl = text(""), lastFlightTypeId = null
        )
        caches.organizationCache.insertOrganization(
            Organization(
                id = "org1", deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
                token = text("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
                canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
                isManualMslCorrectionEnabled = false
            )
        ).subscribeOn(Schedulers.io()).blockingAwait()
        caches.pilotCache.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        authService.setPilot(pilot).blockingAwait()
    }

    private fun find(view: View): MapView = view as? MapView
        ?: (view as android.view.ViewGroup).let { group -> (0 until group.childCount).firstNotNullOf { runCatching { find(group.getChildAt(it)) }.getOrNull() } }

    private fun clickText(view: View, text: String) {
        fun click(node: SemanticsNode): Boolean {
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) {
                var clickable: SemanticsNode? = node
                while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
                clickable?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                return true
            }
            return node.children.any(::click)
        }
        fun walk(v: View): Boolean = (v is ViewRootForTest && click(v.semanticsOwner.unmergedRootSemanticsNode)) ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) })
        assertTrue(walk(view))
        StartApp.settle { false }
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        StartApp.settle { false }
    }
}
