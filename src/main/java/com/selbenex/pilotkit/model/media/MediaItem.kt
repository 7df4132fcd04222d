/*
 * Describes a media item kept at a StorageLocation, with metadata, thumbnail and preview bitmaps
 * loaded as Singles, and download and delete run as Completables that do nothing until subscribed.
 */
package com.selbenex.pilotkit.model.media

import android.graphics.Bitmap

import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.util.Date

/**
 * Callback type that takes one Long and is passed to download.
 */
typealias OnDownload = (Long) -> Unit

interface MediaItem {

    val id: String
    val createdAt: Date
    val location: StorageLocation
    val mediaType: String

    val size: Long
    val canDownload: Boolean

    fun thumbnail(): Single<Bitmap>
    fun preview(): Single<Bitmap>

    fun download(parent: File, target: File, onDownload: OnDownload): Completable
    fun delete(): Completable

}
