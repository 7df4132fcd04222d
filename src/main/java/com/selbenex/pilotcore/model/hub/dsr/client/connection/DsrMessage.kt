/*
 * Defines the payloads exchanged with the DSR hub as cases of one sealed interface, so a `when`
 * over DsrMessage can cover every case. The payloads span drone and dock registration, dock status
 * and actions, dock tokens, launch sites, ICE servers and WebRTC signalling. The companion holds
 * string constants. Its three private ones are the only SDP type spellings that SessionDescription
 * reads and writes. SessionDescription and IceCandidate carry signalling data as plain strings and
 * ints and convert both ways to the org.webrtc types.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.connection

import com.selbenex.pilotcore.model.hub.dsr.client.connection.metadata.SerializableDsrSiteMetadata
import com.selbenex.pilotkit.model.dsr.DockAlert
import java.security.InvalidParameterException

sealed interface DsrMessage {

    companion object {
        /**
         * rtcType and from() map these three spellings one to one, so editing one here changes
         * parsing and producing together; note the mixed case of "prAnswer".
         */
        private const val RTC_OFFER = "offer"
        private const val RTC_PRANSWER = "prAnswer"
        private const val RTC_ANSWER = "answer"

        const val REGISTER_DRONE = "RegisterDfrDrone"
        const val REGISTER_DOCK = "RegisterDock"
        const val UPDATE_DOCK_STATUS = "UpdateDockStatus"
        const val CREATE_DOCK = "CreateDock"
        const val DOCK_ACTION_SENT = "DockActionSent"
        const val ERROR_MESSAGE = "ErrorMessage"
        const val UPDATE_DOCK = "UpdateDock"
        const val GET_DOCK = "GetDock"

        const val DOCK_TOKEN_REQUESTED = "DockTokenRequested"
        const val DOCK_TOKEN_RESPONSE = "RespondDockToken"

        const val UPDATE_STATUS = "UpdateStatus"

        const val CONNECTION_REQUESTED = "ConnectionRequested"
        const val GET_SITES = "GetLaunchSites"
        const val GET_ICE_SERVERS = "GetIceServers"
        const val SEND_SESSION_DESCRIPTION = "SendSessionDescription"
        const val ON_SESSION_DESCRIPTION = "OnSessionDescription"

        const val SEND_ICE_CANDIDATE = "SendIceCandidate"
        const val ON_ICE_CANDIDATE = "OnIceCandidate"

        const val JOIN_STATUS_UPDATES = "JoinStatusUpdates"
    }

    data class RegisterDroneRequest(
        val serial: String,
        val localCallSign: String,
        val localPilotId: String,
        val localPilotName: String,
        val manufacturer: String,
        val model: String,
        val dfrSiteId: String?,
        val launchSiteId: String?
    ) : DsrMessage

    data class RegisterDockRequest(
        val serial: String
    ) : DsrMessage

    data class CreateDockRequest(
        val launchSiteId: String,
        val name: String,
        val serial: String,
        val stockDockId: String,
        val id: String? = null
    ) : DsrMessage

    data class RegisterResponse(
        val dockId: String?,
        val error: String?,
        val id: String?,
        val success: Boolean,
        val token: String?
    ) : DsrMessage

    data class GetDockRequest(
        val serial: String
    ) : DsrMessage

    /**
     * dock reuses the CreateDockRequest shape, so its id may be null because of that class's
     * default.
     */
    data class DockResponse(
        val success: Boolean,
        val error: String?,
        val dock: CreateDockRequest?
    ) : DsrMessage

    data class DockStatus(
        val dockId: String,
        val token: String,
        val firmwareVersion: String?,
        val latitude: Double,
        val longitude: Double,
        val modeCode: Int,
        val coverState: Int,
        val supplementLightState: Int,
        val temperature: Float,
        val dockCamUrl: String,
        val alertMessages: List<DockAlert>,
        val dockType: Int,
    ) : DsrMessage

    /**
     * Requests without fields are singletons, so every use shares one instance and equality is by
     * identity.
     */
    object SitesRequest : DsrMessage

    object IceServersRequest : DsrMessage

    data class DockTokenResponse(
        val requestId: String,
        val dockId: String,
        val token: String
    ) : DsrMessage

    /**
     * equals and hashCode are overridden because launchSites is an Array, which the generated
     * versions would compare by reference rather than by content.
     */
    data class SitesResponse(
        val error: String?,
        val success: Boolean,
        val launchSites: Array<SerializableDsrSiteMetadata>
    ) : DsrMessage {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A null other yields a null class here, so the comparison fails and false is
            // returned.
            if (javaClass != other?.javaClass) return false

            other as SitesResponse

            if (error != other.error) return false
            if (success != other.success) return false
            // contentEquals compares element by element with each element's equals, so two
            // separately built arrays holding equal sites count as equal.
            if (!launchSites.contentEquals(other.launchSites)) return false

            return true
        }

        override fun hashCode(): Int {
            // A null error hashes to 0; each later field is folded in as 31 * result + hash, and
            // contentHashCode keeps equal-content arrays at equal hashes, matching equals.
            var result = error?.hashCode() ?: 0
            result = 31 * result + success.hashCode()
            result = 31 * result + launchSites.contentHashCode()
            return result
        }
    }

    data class GetIceServersResponse(
        val error: String?,
        val success: Boolean?,
        val servers: List<ClientIceServer>
    ) : DsrMessage {
        data class ClientIceServer(
            val urls: String?,
            val username: String?,
            val credential: String?
        )
    }

    data class DockActionRequest(
        val action: Int,
        val id: String,
        val serial: String
    ) : DsrMessage

    /**
     * These fields are var, so mutating an instance changes its equals and hashCode results after
     * it is created.
     */
    data class ConnectionRequest(
        var localPilotConnectionId: String?,
        var remotePilotConnectionId: String?,
        var remotePilotName: String?
    ) : DsrMessage

    data class SessionDescription(
        var sdp: String,

        val type: String
    ) : DsrMessage {
        /**
         * Computed on every access; the match is case sensitive, so "Offer" or an empty type
         * throws InvalidParameterException.
         */
        val rtcType get(): org.webrtc.SessionDescription.Type = when (type) {
            RTC_OFFER -> org.webrtc.SessionDescription.Type.OFFER
            RTC_ANSWER -> org.webrtc.SessionDescription.Type.ANSWER
            RTC_PRANSWER -> org.webrtc.SessionDescription.Type.PRANSWER
            else -> throw InvalidParameterException("Unknown SDP type $type")
        }
        /**
         * Builds a new org.webrtc object on each access and throws the same exception as rtcType
         * when type is unrecognised.
         */
        val rtcSessionDescription get() = org.webrtc.SessionDescription(rtcType, sdp)

        companion object {
            // Reverse of rtcType: description becomes sdp, and any enum constant other than the
            // three mapped ones throws.
            fun from(sd: org.webrtc.SessionDescription): DsrMessage.SessionDescription = DsrMessage.SessionDescription(
                sd.description,
                when (sd.type) {
                    org.webrtc.SessionDescription.Type.OFFER -> RTC_OFFER
                    org.webrtc.SessionDescription.Type.ANSWER -> RTC_ANSWER
                    org.webrtc.SessionDescription.Type.PRANSWER -> RTC_PRANSWER
                    else -> throw InvalidParameterException("Unknown SessionDescription type ${sd.type}")
                }
            )
        }
    }

    data class IceCandidate(
        val candidate: String,
        val sdpMLineIndex: Int,
        val sdpMid: String?
    ) : DsrMessage {
        companion object {
            /**
             * Copies the candidate's sdp text into the candidate field; the index and mid pass
             * through unchanged, a null mid included.
             */
            fun from(candidate: org.webrtc.IceCandidate): IceCandidate = IceCandidate(
                candidate.sdp,
                candidate.sdpMLineIndex,
                candidate.sdpMid
            )
        }

        /**
         * The org.webrtc constructor takes mid, index, then sdp, an order that differs from this
         * class's field order.
         */
        val rtcIceCandidate get() = org.webrtc.IceCandidate(sdpMid, sdpMLineIndex, candidate)
    }

    data class DockTokenRequest(
        val requestId: String,
        val dockId: String
    ) : DsrMessage

    /**
     * Position, speeds, flying flag, both altitudes and target coordinates are non-null and must
     * always be supplied; the battery, app, heading, home point and identity fields may be null.
     */
    data class DroneStatus(
        val droneId: String?,
        val token: String?,
        val latitude: Double,
        val longitude: Double,
        val batteryRemaining: Float?,
        val current: Float?,
        val chargeRemaining: Float?,
        val designCapacity: Float?,
        val verticalSpeed: Float,
        val horizontalSpeed: Float,
        val isFlying: Boolean,
        val altitudeAGL: Float,
        val readyState: Int?,
        val appVersion: String?,
        val appBuild: String?,
        val appOS: String?,
        val spoiLatitude: Double?,
        val spoiLongitude: Double?,
        val altitudeMSL: Float,
        val heading: Int?,
        val gimbalHeading: Int?,
        val homePointLatitude: Double?,
        val homePointLongitude: Double?,
        val remoteUserName: String?,
        val flightMode: Int?,
        val targetLatitude: Double,
        val targetLongitude: Double,
        val dockId: String?
        ) : DsrMessage
}
