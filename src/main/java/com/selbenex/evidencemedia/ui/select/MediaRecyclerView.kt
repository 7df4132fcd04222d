/*
 * A RecyclerView that follows each layout request with one extra layout pass, run later through
 * post.
 */
package com.selbenex.evidencemedia.ui.select

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MediaRecyclerView(context: Context, attributeSet: AttributeSet) : RecyclerView(context, attributeSet) {
    /**
     * True while a posted pass is pending, so requests made before it runs share that one pass
     * instead of posting more.
     */
    private var mRequestedLayout = false

    override fun requestLayout() {
        super.requestLayout()

        if (!mRequestedLayout) {
            mRequestedLayout = true
            
            // Runs one explicit layout pass on the next frame for the pending request
            post {
                mRequestedLayout = false
                layout(left, top, right, bottom)
                onLayout(false, left, top, right, bottom)
            }
        }
    }
}
