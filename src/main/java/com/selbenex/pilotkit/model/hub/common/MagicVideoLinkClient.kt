/*
 * Fetches the video link for a mission id as a Single, plus a URL suffix.
 */
package com.selbenex.pilotkit.model.hub.common

import io.reactivex.rxjava3.core.Single

interface MagicVideoLinkClient {
    companion object {
        const val MAGIC_VIDEO_LINK_URL_SUFFIX = "/video/code/"
    }

    fun getMagicVideoLink(missionId: String): Single<MagicVideoLink>
}
