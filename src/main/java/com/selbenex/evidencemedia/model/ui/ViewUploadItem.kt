/*
 * Pairs an upload item with its fail, pending or done status, and orders items by creation time.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.evidencemedia.model.upload.UploadItem

class ViewUploadItem(
    override val value: UploadItem,
    val status: Status
) : Comparable<ViewUploadItem>, MediaItemHolder {

    override fun compareTo(other: ViewUploadItem): Int {
        // Equal creation times compare as zero, with no tie-break on id.
        return value.createdAt.compareTo(other.value.createdAt)
    }

    enum class Status {

        Fail, Pending, Done

    }
}
