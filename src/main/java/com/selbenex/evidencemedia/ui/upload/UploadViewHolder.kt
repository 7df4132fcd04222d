/*
 * Draws one upload row: a status icon, the file size, a thumbnail and a photo or video marker. The
 * icon spins while the upload is pending. bind stores the item so that onAnimationUpdate, which
 * the adapter's shared animator calls on every frame while the row is attached, can check the
 * item's status. Rows that are done or failed ignore those frames.
 */
package com.selbenex.evidencemedia.ui.upload

import android.animation.ValueAnimator
import android.text.format.Formatter
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemMediaBinding
import com.selbenex.evidencemedia.model.ui.ViewUploadItem
import com.selbenex.evidencemedia.model.ui.ViewUploadItem.Status
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.media.MediaItem
import android.widget.ImageView

class UploadViewHolder(
    private val binding: ItemMediaBinding,
    private val getThumbnail: (MediaItem, ImageView) -> Unit
) : RecyclerView.ViewHolder(binding.root), ValueAnimator.AnimatorUpdateListener {

    private var item: ViewUploadItem? = null

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Status is checked on every frame, not once at subscription, because a holder stays
        // subscribed across rebinds for as long as it is attached.
        item?.takeIf { it.status == Status.Pending }?.let {
            binding.actionButton.rotation = animation.animatedValue as Float
        }
    }

    fun bind(item: ViewUploadItem) {
        this.item = item

        val iconRes = when (item.status) {
            Status.Done -> R.drawable.ic_upload_done
            Status.Fail -> R.drawable.ic_upload_fail
            Status.Pending -> R.drawable.ic_upload_pending
        }
        // Clears any angle left over from an earlier pending item, since the frame updates stop
        // touching rotation once the row is bound to a done or failed item.
        binding.actionButton.rotation = 0f
        binding.actionButton.setImageResource(iconRes)

        // Turns the byte count into a short string with a unit, such as 1.2 MB.
        binding.sizeText.text = Formatter.formatShortFileSize(context, item.value.size)

        getThumbnail(item.value, binding.thumbnailImage)

        when (item.value.type) {
            UploadItem.Type.Photo -> binding.lengthText.setStartDrawable(R.drawable.ic_media_photo)
            UploadItem.Type.Video -> binding.lengthText.setStartDrawable(R.drawable.ic_media_video)
        }
    }
}
