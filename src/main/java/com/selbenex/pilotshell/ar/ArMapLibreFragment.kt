package com.selbenex.pilotshell.ar

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.megabytesToBytes
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.swift.model.Mapbox
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.rx3.asFlow
import org.koin.android.ext.android.inject
import org.maplibre.android.MapLibre
import org.maplibre.android.WellKnownTileServer
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.ProjectedPoint
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView
import org.maplibre.android.offline.OfflineManager
import kotlin.math.PI
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ArMapLibreFragment : Fragment(), PilotShellComponent {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the lifecycle callbacks below do
     * nothing once the view is gone.
     */
    private var mapView: MapView? = null
    /**
     * The simulation reads this through a lambda, so it sees the overlay assigned later in
     * onCreateView and gets null after onDestroyView.
     */
    private var overlayView: ArEdgeOverlayView? = null
    internal val arService: ArService by inject()
    private val arBounds: ArBounds by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // MapLibre has to be set up before OfflineManager or MapView are created below.
        MapLibre.getInstance(inflater.context, Mapbox.getAccessToken(), WellKnownTileServer.Mapbox)

        val offlineManager = OfflineManager.getInstance(inflater.context)
        // Caps the ambient cache at 300 MB; the callback only logs the result.
        offlineManager.setMaximumAmbientCacheSize(300.megabytesToBytes(), object :
            OfflineManager.FileSourceCallback {
            override fun onSuccess() {
                DsLog.w("Set ambient cache size successfully", tag = "ArMapLibre")
            }

            override fun onError(message: String) {
                DsLog.e("Error setting ambient cache size: $message", tag = "ArMapLibre")
            }
        })
        offlineManager.setOfflineMapboxTileCountLimit(100000L)
        // Gestures are off so the camera moves only from the AR stream. The pitch range 0..180
        // matches the tilt clamp further down, and zoom is kept within 12..24.
        val MapboxMapOptions = MapLibreMapOptions.createFromAttributes(inflater.context)
            .textureMode(true)
            .logoEnabled(false)
            .attributionEnabled(false)
            .compassEnabled(false)
            .zoomGesturesEnabled(false)
            .scrollGesturesEnabled(false)
            .horizontalScrollGesturesEnabled(false)
            .tiltGesturesEnabled(false)
            .doubleTapGesturesEnabled(false)
            .quickZoomGesturesEnabled(false)
            .maxPitchPreference(180.0)
            .minPitchPreference(0.0)
            .maxZoomPreference(24.0)
            .minZoomPreference(12.0)
            .camera(
                CameraPosition.Builder()
                    .target(LatLng(0.0, 0.0))
                    .tilt(0.0)
                    .bearing(0.0)
                    .build()
            )

        MapView(inflater.context, MapboxMapOptions).also {
            mapView = it
            it.onCreate(savedInstanceState)

            // On every layout change, the map's visible rectangle in screen space goes to
            // ArBounds. getGlobalVisibleRect returns false when the view is fully hidden, so an
            // empty Optional is sent in that case.
            it.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                val rect = Rect()
                val global = if (view.getGlobalVisibleRect(rect)) {
                    rect
                } else {
                    null
                }
                arBounds.feedGlobalSpace.accept(Optional(global))
            }

            it.getMapAsync { map ->
                map.setZoom(24.0, PointF(0f, 0f), 0)
                // These tile level-of-detail settings are applied once, before the style loads.
                map.setTileLodScale(1.5)
                map.setTileLodPitchThreshold(-PI)
                map.setTileLodMinRadius(1.0)
                map.setTileLodZoomShift(0.0)
                // Applies the same zoom bounds as the options to the live map.
                map.setMaxZoomPreference(24.0)
                map.setMinZoomPreference(12.0)
                // Everything below needs the loaded style, so it waits for this callback.
                // surfaceSize reads the view size on each call, so it follows resizes.
                map.setStyle("asset://AR/style.json") { style ->
                    val arSimulation = ArMapLibreSimulation(
                        context = requireContext(),
                        resources = resources,
                        loadedStyle = style,
                        mapSize = { it.width.toFloat() to it.height.toFloat() },
                        // This MapLibre projects without altitude, so every point counts as in
                        // front of the camera.
                        toScreenLocation = { latLng, _ ->
                            ProjectedPoint(map.projection.toScreenLocation(latLng), 0f)
                        },
                        overlayView = { overlayView }
                    )
                    // The simulation is connected on the view's scope, so it ends with the view.
                    arService.connect(viewLifecycleOwner.lifecycleScope, arSimulation)

                    val labelFilter = ArMapLibreLabelFilter(style)

                    // This collection is tied to the view lifecycle, so it stops when the view is
                    // destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        // sample keeps at most the latest value in each 16 ms window and drops the
                        // rest. mapNotNull skips samples whose Optional is empty.
                        val ar = arService.arCamera().asFlow()
                            .sample(CAMERA_SAMPLE_RATE)
                            .mapNotNull { it.value }
                        ar.collect {
                            // Camera pitch is relative to the horizon; map tilt 0 looks straight down
                            val tilt = (it.attitude.pitch + 90).coerceIn(0f..180f).toDouble()
                            // The target uses the height above ground, so the map camera sits at
                            // the drone's AGL height.
                            map.setCameraPosition(
                                CameraPosition.Builder()
                                    .tilt(tilt)
                                    .bearing(it.attitude.yaw.toDouble())
                                    .target(
                                        LatLng(
                                            it.latLngAlt.first.latitude,
                                            it.latLngAlt.first.longitude,
                                            it.latLngAlt.second.agl.value
                                        )
                                    )
                                    .build()
                            )

                            // The label filter gets the same clamped tilt and field of view as the
                            // camera.
                            labelFilter.apply(
                                it.latLngAlt.first,
                                tilt,
                                it.verticalFov.value,
                                it.latLngAlt.second.agl.value
                            )

                            // Rendering comes after the camera update, so projected screen points
                            // use the new camera.
                            arSimulation.render(it)
                        }
                    }
                }
            }
        }

        // The map is added first and the overlay second, so the overlay draws on top at full size.
        return FrameLayout(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // mapView was assigned in the also block above, so it is not null here.
            addView(
                mapView!!,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            // Not clickable or focusable, so it takes no touches or focus from the map.
            ArEdgeOverlayView(inflater.context).apply {
                isClickable = false
                isFocusable = false
                overlayView = this
            }.let {
                addView(
                    it,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * The overlay is cleared first, so the simulation's lambda returns null; then the map is
     * destroyed and dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        overlayView = null
        mapView?.onDestroy()
        mapView = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    private companion object {
        /**
         * 16 ms gives about 60 updates per second.
         */
        val CAMERA_SAMPLE_RATE = 16.toDuration(DurationUnit.MILLISECONDS)
    }
}
