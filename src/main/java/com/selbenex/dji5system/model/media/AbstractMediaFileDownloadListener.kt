/*
 * Gives MediaFileDownloadListener callbacks empty bodies, so anonymous subclasses, such as the
 * download in AbstractMediaItem, override only the events they handle.
 */
package com.selbenex.dji5system.model.media

import dji.v5.common.error.IDJIError
import dji.v5.manager.datacenter.media.MediaFileDownloadListener

internal abstract class AbstractMediaFileDownloadListener : MediaFileDownloadListener {
    override fun onStart() = Unit
    override fun onProgress(total: Long, current: Long) = Unit
    override fun onRealtimeDataUpdate(data: ByteArray, position: Long) = Unit
    override fun onFinish() = Unit
    override fun onFailure(error: IDJIError) = Unit
}
