/*
 * Gives an empty default for every DownloadListener callback, so a subclass overrides only the
 * events it needs and the others, including failures, are ignored.
 */
package com.selbenex.dji4system.model.media

import dji.common.error.DJIError
import dji.sdk.media.DownloadListener

abstract class AbstractDownloadListener<T> : DownloadListener<T> {

    override fun onFailure(error: DJIError) {
    }

    override fun onProgress(total: Long, current: Long) {
    }

    override fun onRateUpdate(total: Long, current: Long, perSize: Long) {
    }

    override fun onRealtimeDataUpdate(data: ByteArray, position: Long, isLastPack: Boolean) {
    }

    override fun onStart() {
    }

    override fun onSuccess(value: T) {
    }
}
