package com.selbenex.pilotcore.model.hub.common

import com.selbenex.pilotcore.model.hub.common.request.HubGetMagicVideoLinkRequest
import com.selbenex.pilotcore.model.hub.common.response.HubGetMagicVideoLinkResponse
import com.selbenex.pilotkit.model.hub.common.MagicVideoLink
import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import com.microsoft.signalr.HubConnection

import io.reactivex.rxjava3.core.Single

/**
 * A class for interacting with magic video link-related methods exposed by the Hub.
 *
 * @property connection The [HubConnection] used to communicate with the Hub.
 * @see MagicVideoLinkClient
 */
class MagicVideoLinkClientDelegate(private val connection: HubConnection) : MagicVideoLinkClient {
    /**
     * Sends a message to the [GET_MAGIC_VIDEO_LINKS] endpoint
     * @param missionId The id of the mission that is being requested.
     * @return a [Single] containing a valid [MagicVideoLink] upon success, or a [Throwable] upon
     * failure.
     */
    override fun getMagicVideoLink(missionId: String): Single<MagicVideoLink> {
        // This only catches RuntimeExceptions thrown while the call is being set up, such as on an
        // inactive connection. Failures after that reach the caller through the Single.
        try {
            return connection.invoke(
                    HubGetMagicVideoLinkResponse::class.java,
                    GET_MAGIC_VIDEO_LINKS,
                    HubGetMagicVideoLinkRequest(missionId)
            ).map { response ->
                if (!response.success) {
                    // A response that reports failure becomes an error on the Single, carrying the
                    // Hub's error text.
                    throw Exception(response.error)
                }

                response.magicVideoLinks
                        .filter {
                            // A link is kept only if it has an id and both dates, and the current
                            // time falls within its start and end, inclusive.
                            val now = System.currentTimeMillis()
                            val startDate = it.startDate
                            val endDate = it.endDate
                            it.id != null && startDate != null && endDate != null &&
                                    startDate <= now && now <= endDate
                        }
                        // Pick the magic link that is expected to expire the latest
                        .sortedByDescending { it.endDate }
                        .first()
            }
        } catch (e: RuntimeException) {
            return Single.error(IllegalStateException("Hub connection not active"))
        }
    }

    private companion object {
        /**
         * Name of the Hub method; it must match the name the server exposes.
         */
        const val GET_MAGIC_VIDEO_LINKS = "GetMagicVideoLinks"
    }
}
