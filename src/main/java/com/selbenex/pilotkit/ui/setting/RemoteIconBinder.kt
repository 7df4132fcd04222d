/*
 * Loads an image from a URL through Coil's singleton loader and shows it as the start compound
 * drawable of a TextView. The image is fitted into a square of sizeDp converted to pixels. A view
 * tag records the URL the view expects now. Each target callback checks that tag first, so a load
 * for an earlier URL that finishes late leaves the view alone. The returned Disposable lets the
 * caller cancel the request.
 */
package com.selbenex.pilotkit.ui.setting

import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.Image
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.size.Scale
import coil3.target.Target
import android.widget.TextView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.dpToPx

object RemoteIconBinder {

    fun bind(
        textView: TextView,
        url: String,
        sizeDp: Float,
    ): Disposable {

        val context = textView.context
        // The size is kept at least one pixel: if the conversion gives 0.4, toInt makes it 0 and
        // the coercion raises it to 1.
        val px = sizeDp.dpToPx(context).toInt().coerceAtLeast(1)
        // The tag marks which URL the view currently expects, so stale loads are ignored
        textView.setTag(R.id.remote_url_tag, url)

        val request =
            ImageRequest
                .Builder(context)
                .data(url)
                .size(px, px)
                .scale(Scale.FIT)
                .target(
                    object : Target {
                        override fun onStart(placeholder: Image?) {
                            // The tag check compares with equals, so a newer bind with the same
                            // URL string still counts as current.
                            if (textView.getTag(R.id.remote_url_tag) != url) return
                            // Clears any earlier icon while loading, so an old image is not shown
                            // next to the new text.
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null,
                            )
                        }

                        override fun onSuccess(result: Image) {
                            if (textView.getTag(R.id.remote_url_tag) != url) return
                            val drawable = result.asDrawable(context.resources)
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawable,
                                null,
                                null,
                                null,
                            )
                        }

                        // On failure the view is left without a start drawable, not with a
                        // placeholder.
                        override fun onError(error: Image?) {
                            if (textView.getTag(R.id.remote_url_tag) != url) return
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null,
                            )
                        }
                    },
                ).build()

        // enqueue runs asynchronously and returns at once; the callbacks above fire later.
        return SingletonImageLoader.get(context).enqueue(request)
    }
}
