package com.selbenex.pilotshell.ui.map.manager

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay3.BehaviorRelay
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubImageryLayer
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubImageryLayersMetadata
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.R
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/**
 * The layer manager from the main screen's map control: the organization's imagery layers (as the ops hub hands them
 * to the app) are listed in the layer library, and adding one keeps it as an active layer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class LayerManagerTest {

    @Test
    fun aLibraryLayerAddedIsKeptActive() {
        val koin = (RuntimeEnvironment.getApplication() as PilotApplication).koinApplication.koin
        val main = startSignedIn()
        val activity = main.requireActivity()
        @Suppress("UNCHECKED_CAST")
        (koin.get<HubService>().imageryLayers as BehaviorRelay<List<OpsHubImageryLayer>>).accept(listOf(
            BaseOpsHubImageryLayer(BaseOpsHubImageryLayersMetadata("f1", "Survey", "http://localhost/f1", "00000000-0000-0000-0000-000000000000", "")),
            BaseOpsHubImageryLayer(BaseOpsHubImageryLayersMetadata("l1", "Orthophoto", "http://localhost/l1", "f1", "")),
        ))

        main.requireView().findViewById<View>(R.id.layerButton).performClick()
        StartApp.settle { false }
        tap(activity.window.decorView, "Data and imagery layers")
        tap(activity.window.decorView, "Layer library")
        val list = main.requireView().findViewById<RecyclerView>(R.id.layerList)
        list.itemAnimator = null
        row(list, 0).performClick()
        StartApp.settle { list.adapter!!.itemCount == 2 }
        row(list, 1).findViewById<View>(R.id.addRemoveBtn).performClick()
        StartApp.settle { koin.get<PilotDatabase>().activeLayerDao.getAll().blockingFirst().isNotEmpty() }

        assertEquals(listOf("l1"), koin.get<PilotDatabase>().activeLayerDao.getAll().blockingFirst().map { it.layerId })
    }

    companion object {
        private fun text(value: String) = EncryptedString(value)

        /** Starts the app with a pilot signed in (as the sign-in stores one) and returns the main screen. */
        fun startSignedIn(apiUrl: String = ""): androidx.fragment.app.Fragment {
            val app = RuntimeEnvironment.getApplication() as PilotApplication
            val koin = app.koinApplication.koin
            // The pilot grants what the permission prompt asks for.
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            ShadowSettings.setCanDrawOverlays(true)
            val pilot = Pilot(
                id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"), expiresAt = null,
                lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null, nameFirst = text("Ada"),
                nameLast = text("Lovelace"), orgId = "org1", orgName = text("Org"), pin = text("4321"), ssoState = null,
                tokenId = text("id"), tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = text(apiUrl),
                dsrHubUrl = text(""), keycloakUrl = text(""), opsHubUrl = text(""), webUrl = text(""), lastFlightTypeId = null
            )
            val caches = koin.get<AuthCacheHolder>()
            caches.organizationCache.insertOrganization(Organization(
                id = "org1", deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
                token = text("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
                canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
                isManualMslCorrectionEnabled = false
            )).subscribeOn(Schedulers.io()).blockingAwait()
            caches.pilotCache.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
            koin.get<AuthService>().setPilot(pilot).blockingAwait()
            val activity = StartApp.startPilot()
            val host = activity.supportFragmentManager.findFragmentById(com.selbenex.pilotcore.R.id.mainContainer) as NavHostFragment
            return host.childFragmentManager.primaryNavigationFragment!!
        }
    }

    /** The list's row at [position] (the folder, then its layers), laid out at a fixed size. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(root: View, label: String) {
        var node = nodes(root).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true ||
                it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
        }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        StartApp.settle { false }
    }

    private fun nodes(view: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { found += node; node.children.forEach(::walk) }
        if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) found += nodes(view.getChildAt(i))
        return found
    }
}
