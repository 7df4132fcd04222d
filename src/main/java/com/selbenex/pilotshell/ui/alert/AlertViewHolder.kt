/*
 * Base row holder for alerts that remembers the bound alert and also acts as a ValueAnimator
 * listener. Animated colours reach only Persistent alerts. Historic alerts are reset to
 * transparent on bind. Subclasses extend bind and share one formatter.
 */
package com.selbenex.pilotshell.ui.alert

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.alert.Alert

open class AlertViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root),
    ValueAnimator.AnimatorUpdateListener {

    protected var alert: Alert? = null

    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (alert?.type == Alert.Type.Persistent) {
            itemView.setBackgroundColor(animator.animatedValue as Int)
        }
    }

    open fun bind(alert: Alert) {
        this.alert = alert
        // Other types keep whatever background the recycled view last had.
        if (alert.type == Alert.Type.Historic) {
            itemView.setBackgroundResource(R.color.transparent)
        }
    }

    protected companion object {
        val formatter = DateFormatter(pattern = "h:mm a z")
    }
}
