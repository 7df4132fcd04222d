/*
 * Binds one Pill model to a button view: it sets the click action, the background, an icon or text
 * label, the text colour and the padding. A click triggers the pill's own button for expandable,
 * overlay and system pills, and passes the pill's ViewSource to the onClick callback for a
 * ViewSourcePill. bindPill takes the target view and id as arguments, so ExpandablePillViewHolder
 * can use it on its main button and on each sub pill view. The click listener is attached first,
 * so it stays set even when a pill type matches no label branch.
 */
package com.selbenex.pilotshell.ui.pillbar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setLeftPadding
import com.selbenex.pilotkit.common.extension.setRightPadding
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.pillbar.ExpandablePill
import com.selbenex.pilotshell.model.pillbar.Pill
import com.selbenex.pilotshell.model.pillbar.PillWithOverlay
import com.selbenex.pilotshell.model.pillbar.SystemPill
import com.selbenex.pilotshell.model.pillbar.ViewSourcePill

open class PillViewHolder(
        private val view: View,
        private val onClick: (ViewSource) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Set only by bind. Calls made straight to bindPill leave it unchanged.
     */
    private var pill: Pill? = null

    /**
     * Pill types that match no branch get a listener that does nothing.
     */
    open fun setOnClick(pill: Pill, pillButton: View) {
        pillButton.onClick {
            when (pill) {
                is ExpandablePill -> {
                    pill.button.trigger()
                }
                is PillWithOverlay -> {
                    pill.button.trigger()
                }
                is SystemPill -> {
                    pill.button.trigger()
                }
                is ViewSourcePill -> {
                    onClick(pill.button.source)
                }
            }
        }
    }

    fun bind(pill: Pill) {
        this.pill = pill
        bindPill(pill, view)
    }


    /**
     * The default id targets the single button in item_pill.
     */
    fun bindPill(pill: Pill, view: View, @IdRes pillId: Int = R.id.pillButton) {
        val pillButton = view.findViewById<View>(pillId)
        setOnClick(pill, pillButton)


        // ViewSourcePill and other unmatched types fall back to the shared corner background.
        val background = when (pill) {
            is ExpandablePill -> pill.button.backgroundId
            is SystemPill -> pill.button.backgroundId
            is PillWithOverlay -> pill.button.backgroundId
            else -> com.selbenex.pilotkit.R.drawable.bg_toggle_corner_all
        }

        val nameResource: Resource = when (pill) {
            is ExpandablePill -> pill.button.name
            is SystemPill -> pill.button.name
            is PillWithOverlay -> pill.button.name
            is ViewSourcePill -> {
                // A map source shows a fixed string, a video source shows its sensor's name, and
                // any other source shows the blank common string.
                when (val source = pill.button.source) {
                    is ViewSource.Map -> LocalizedResource(R.string.viewsource_map)
                    is ViewSource.Video -> source.sensor.displayName
                    else -> LocalizedResource(com.selbenex.pilotkit.R.string.common_blank)
                }
            }
            else -> return
        }
        // An icon appears only when the name resource is also an IconResource. Otherwise it is
        // null and the pill shows text.
        val iconResource = (nameResource as? IconResource)?.getIcon(context)
        // Only a SystemPill picks its own text colour. Every other type is white.
        val textColor = when (pill) {
            is SystemPill -> pill.button.textColorId
            else -> com.selbenex.pilotkit.R.color.white
        }

        if (pillButton is TextView) {
            pillButton.startDrawable = iconResource
            // Icon pills show only the icon, others show the name text
            pillButton.text = if (iconResource != null) null else nameResource.getText(context)
            pillButton.setTextColor(ContextCompat.getColor(context, textColor))
            // Icon pills get 12 on both sides and text pills get 8 on both sides.
            pillButton.setLeftPadding(if (iconResource != null) 12f else 8f)
            pillButton.setRightPadding(if (iconResource == null) 8f else 12f)
        } else if (pillButton is ImageView) {
            pillButton.setImageDrawable(iconResource)
        }
        // The background is applied to any kind of button view.
        pillButton.setBackgroundResource(background)
    }
}
