/*
 * Fetches a media item's thumbnail or preview bitmap from an Rx Single, then has Coil draw it into
 * an ImageView; both entry points share one suspending loader.
 */
package com.selbenex.evidencemedia.common.extension

import android.widget.ImageView
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.pilotkit.model.media.MediaItem
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.await
import android.graphics.Bitmap

private suspend fun loadBitmap(
    getter: () -> Single<Bitmap>,
    loader: ImageLoader,
    view: ImageView,
) {
    val bitmap = try {
        getter().await()
    } catch (e: Throwable) {
        return
    }

    val request = ImageRequest.Builder(view.context)
        .data(bitmap)
        .target(view)
        .build()

    // execute suspends until Coil finishes the request.
    loader.execute(request)
}

suspend fun MediaItem.loadThumbnail(
    loader: ImageLoader,
    view: ImageView,
) {
    loadBitmap({ thumbnail() }, loader, view)
}

suspend fun MediaItem.loadPreview(
    loader: ImageLoader,
    view: ImageView,
) {
    loadBitmap({ preview() }, loader, view)
}
