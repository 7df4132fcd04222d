/*
 * Connects a TapView to a TapOverlay in both directions: overlay LiveData values are copied into
 * the view's state holders, and the view's gesture callbacks point at overlay methods. Every
 * observer uses the given lifecycle owner, so it stops when that owner is destroyed.
 */
@file:JvmName("AbstractTapOverlayFragmentKt")

package com.selbenex.pilotkit.ui.sensor.tap

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged

fun TapView.bind(lifecycleOwner: LifecycleOwner, overlay: TapOverlay) {
    onTouchUp = overlay.tapOverlay::setTapPoint
    overlay.tapOverlay.centerAtAvailable.observe(lifecycleOwner) { doubleTapAvailable.value = it }
    onDoubleTap = overlay.tapOverlay::setCenterPoint
    // distinctUntilChanged drops repeats, so outputs A, A, B reach setFocusValue only as A and
    // then B.
    focusOutput.distinctUntilChanged().observe(lifecycleOwner) { overlay.tapOverlay.setFocusValue(it) }
    exposeOutput.distinctUntilChanged().observe(lifecycleOwner) { overlay.tapOverlay.setExposeValue(it) }
    overlay.tapOverlay.gimbalSpeedAvailable.observe(lifecycleOwner) { dragAvailable.value = it }
    onDrag = overlay.tapOverlay::setGimbalSpeed
    // zoom emits a wrapper and the view takes its value field; trackingTarget is handled the same
    // way.
    overlay.tapOverlay.zoom.observe(lifecycleOwner) { zoomState.value = it.value }
    onZoom = overlay.tapOverlay::setZoom
    overlay.tapOverlay.exposeValue.observe(lifecycleOwner) { exposureState.value = it }
    overlay.tapOverlay.focusValue.observe(lifecycleOwner) { focusState.value = it }
    overlay.tapOverlay.tapAvailability.observe(lifecycleOwner) { availability.value = it }
    overlay.tapOverlay.isTrackingEnabled.observe(lifecycleOwner) { isTrackingEnabled.value = it }
    overlay.tapOverlay.trackingProposals.observe(lifecycleOwner) { trackingProposals.value = it }
    overlay.tapOverlay.trackingTarget.observe(lifecycleOwner) { trackingTarget.value = it.value }
    overlay.tapOverlay.supportsManualBox.observe(lifecycleOwner) { manualTrackAvailable.value = it }
    onManualTrack = overlay.tapOverlay::manualTrack
}
