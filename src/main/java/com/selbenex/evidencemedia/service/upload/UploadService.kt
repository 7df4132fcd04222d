/*
 * Defines the controls for an upload batch (submit, retry and cancel) together with streams that
 * report byte counts and the item lists grouped by state, so callers can drive and observe uploads
 * without depending on the implementation.
 */
package com.selbenex.evidencemedia.service.upload

import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.pilotkit.model.media.MediaItem

import io.reactivex.rxjava3.core.Observable

interface UploadService {
    fun cancel()

    fun retry()

    fun submit(
        mediaItems: List<MediaItem>,
        externalId: String,
        title: String,
        categories: List<Category>,
        device: Device
    )

    val doneItems: Observable<out List<UploadItem>>

    val downloadBytes: Observable<Long>

    val failItems: Observable<out List<UploadItem>>

    val pendingItems: Observable<out List<UploadItem>>

    val totalBytes: Observable<Long>

    val uploadBytes: Observable<Long>
}
