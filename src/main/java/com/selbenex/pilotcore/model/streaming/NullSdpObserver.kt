/*
 * Implements each SdpObserver callback by logging only: successes at debug level, and failures
 * together with their reason at error level.
 */
package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.common.PilotCoreComponent
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Open, so a subclass can override only the callbacks it needs.
 */
open class NullSdpObserver : SdpObserver, PilotCoreComponent {

    override fun onCreateSuccess(description: SessionDescription?) {
        log.d("Created session description")
    }

    override fun onCreateFailure(reason: String?) {
        log.e("Failed to create the remote description: $reason")
    }

    override fun onSetFailure(reason: String?) {
        log.e("Failed to set the remote description: $reason")
    }

    override fun onSetSuccess() {
        log.d("Set the remote description")
    }

}
