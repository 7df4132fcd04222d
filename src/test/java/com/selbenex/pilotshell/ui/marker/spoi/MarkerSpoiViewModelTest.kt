package com.selbenex.pilotshell.ui.marker.spoi

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Marker at SPOI through the app's own Koin container once the activity has started: with no aircraft connected there is no point of interest,
 * so adding a marker there posts the failure alert instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class MarkerSpoiViewModelTest {

    @Test
    fun addingAMarkerWithoutAPointOfInterestPostsTheFailure() {
        StartApp.startPilot()
        val alertService = PilotShellComponent().getKoin().get<AlertService>()

        MarkerSpoiViewModel().addMarker()

        val alerts = alertService.alerts.blockingFirst()
        assertTrue(alerts.any { it.message == LocalizedResource(R.string.marker_failed) })
    }
}
