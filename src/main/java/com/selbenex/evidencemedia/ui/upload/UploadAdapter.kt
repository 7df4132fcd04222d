/*
 * Feeds upload rows into a RecyclerView, diffing items by the id of their wrapped value and
 * rebinding a row when its item is no longer equal. Each holder receives the thumbnail loader, and
 * it subscribes to one shared rotation animator only while its view is attached to the window. The
 * adapter cancels that animator when it leaves its RecyclerView and restarts it on the next
 * attach.
 */
package com.selbenex.evidencemedia.ui.upload

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewUploadItem
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.media.MediaItem

class UploadAdapter(
    private val getThumbnail: (MediaItem, ImageView) -> Unit
) : ListAdapter<ViewUploadItem, UploadViewHolder>(ItemCallback) {

    companion object ItemCallback : DiffUtil.ItemCallback<ViewUploadItem>() {
        /**
         * Rows match by value id, so a changed item with the same id is treated as an update in
         * place rather than as a removal and an insert.
         */
        override fun areItemsTheSame(first: ViewUploadItem, second: ViewUploadItem) = first.value.id == second.value.id
        override fun areContentsTheSame(first: ViewUploadItem, second: ViewUploadItem) = first == second
    }

    /**
     * One animator serves every row, so all pending icons turn in step. It starts here, runs
     * linearly from 360 to 0 degrees each second, and stops when the adapter leaves its list.
     */
    private val rotateAnimator = ValueAnimator.ofFloat(360f, 0f).apply {
        duration = 1000L
        interpolator = null
        repeatCount = ValueAnimator.INFINITE
        start()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            UploadViewHolder(ItemMediaBinding.bind(parent.inflate(R.layout.item_media)), getThumbnail)

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onViewAttachedToWindow(holder: UploadViewHolder) {
        // Only attached holders listen, so rows that are off screen or sitting in the recycled
        // pool get no frame callbacks.
        rotateAnimator.addUpdateListener(holder)
    }

    override fun onViewDetachedFromWindow(holder: UploadViewHolder) {
        rotateAnimator.removeUpdateListener(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The cancel call in onDetachedFromRecyclerView clears isStarted, so a later attach
        // restarts the animator. The check stops a reattach from resetting a run that is already
        // going.
        if (!rotateAnimator.isStarted) rotateAnimator.start()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        rotateAnimator.cancel()
    }
}
