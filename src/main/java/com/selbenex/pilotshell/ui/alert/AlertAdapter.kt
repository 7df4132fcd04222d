/*
 * Shows alerts in a RecyclerView, kept in order by a SortedList, with one of two row layouts
 * depending on whether the alert has an action. submitList swaps in the whole set, and the
 * SortedList callback sends the change notifications to this adapter. A single ARGB animator
 * drives the flashing: it runs while the RecyclerView is in a window and is cancelled when it
 * leaves. Each row holder receives its updates only while that row's view is attached.
 */
package com.selbenex.pilotshell.ui.alert

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemAlertActionBinding
import com.selbenex.pilotshell.databinding.ItemAlertMessageBinding
import kotlin.math.abs

class AlertAdapter(transparentColor: Int, redColor: Int) : RecyclerView.Adapter<AlertViewHolder>() {

    /**
     * Starts at construction and runs while the RecyclerView is in a window, fading to red over one
     * second and back. All attached rows share this one animator.
     */
    private val flashAnimator = ValueAnimator.ofArgb(transparentColor, redColor).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        start()
    }

    private val windowListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            // The guard stops start() from restarting an animation that is already running.
            if (!flashAnimator.isStarted) flashAnimator.start()
        }

        override fun onViewDetachedFromWindow(view: View) {
            flashAnimator.cancel()
        }
    }

    private val sortedAlerts = SortedList(Alert::class.java, AlertItemCallback())

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnAttachStateChangeListener(windowListener)
        // The listener fires only on later attach changes, so a RecyclerView that is already in a
        // window has the animator started here.
        if (recyclerView.isAttachedToWindow && !flashAnimator.isStarted) flashAnimator.start()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnAttachStateChangeListener(windowListener)
        flashAnimator.cancel()
    }

    override fun getItemCount(): Int =
        sortedAlerts.size()

    override fun getItemViewType(position: Int): Int {
        return if (sortedAlerts[position].action != null) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): AlertViewHolder {
        val binding = when (type) {
            0 -> ItemAlertActionBinding.bind(parent.inflate(R.layout.item_alert_action))
            1 -> ItemAlertMessageBinding.bind(parent.inflate(R.layout.item_alert_message))
            else -> throw IllegalStateException()
        }
        return when (binding) {
            is ItemAlertActionBinding -> ActionViewHolder(binding)
            is ItemAlertMessageBinding -> MessageViewHolder(binding)
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val alert = sortedAlerts[position]
        holder.bind(alert)
    }

    override fun onViewAttachedToWindow(holder: AlertViewHolder) {
        // Registering only attached holders means offscreen or recycled rows get no updates, and
        // the animator does not hold on to them.
        flashAnimator.addUpdateListener(holder)
    }

    override fun onViewDetachedFromWindow(holder: AlertViewHolder) {
        flashAnimator.removeUpdateListener(holder)
    }

    fun submitList(alerts: List<Alert>) {
        // replaceAll sorts the new list and diffs it against the current contents through the
        // callback.
        sortedAlerts.replaceAll(alerts)
    }

    private inner class AlertItemCallback : SortedListAdapterCallback<Alert>(this) {
        /**
         * Higher type comes first. Within one type, alerts less than 5000 apart are ordered by id,
         * highest first, and all others by timestamp, newest first. For example, ids 4 and 7 at
         * timestamps 10000 and 13000 put 7 first, while timestamps 10000 and 20000 put the 20000
         * alert first.
         */
        override fun compare(first: Alert, second: Alert): Int = when {
            first.type != second.type -> second.type.compareTo(first.type)
            abs(first.timestamp - second.timestamp) < 5000 -> second.id.compareTo(first.id)
            else -> second.timestamp.compareTo(first.timestamp)
        }

        /**
         * Rows are matched by id, and equals decides whether a matched row must be rebound.
         */
        override fun areContentsTheSame(first: Alert, second: Alert): Boolean =
            first == second

        override fun areItemsTheSame(first: Alert, second: Alert): Boolean =
            first.id == second.id
    }
}
