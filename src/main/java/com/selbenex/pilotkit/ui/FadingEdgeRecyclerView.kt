package com.selbenex.pilotkit.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose rows fade out across its top and bottom padding instead of being clipped
 * there.
 */
class FadingEdgeRecyclerView(context: Context) : RecyclerView(context) {

    init {
        isVerticalFadingEdgeEnabled = true
        clipToPadding = false
    }

    // Moves the fades out of the content area onto the padding bands.
    override fun isPaddingOffsetRequired() = true

    override fun getTopPaddingOffset() = -paddingTop

    override fun getBottomPaddingOffset() = paddingBottom
}
