/*
 * Binds one active-layer row, setting its label, visibility icon, download button and drag handle
 * from a ViewDataImageryLayer.Item. It reports clicks back to the callbacks as adapter positions.
 * The overflow button toggles a ListPopupWindow, and that popup's adapter is given actionList.
 * bind refills this same list with the item's own actions, so a tapped popup position maps back to
 * the matching action.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotshell.R

import java.util.EnumSet

class ActiveLayerVH(
    itemView: View,
    private val onActiveListItemClick: (position: Int) -> Unit,
    private val onShowHideBtnClick: (position: Int) -> Unit,
    private val onDownloadBtnClick: (position: Int) -> Unit,
    private val onOverflowMenuBtnClick: ((action: ActiveLayerAction, position: Int) -> Unit)?,
) : BaseViewHolder<ViewDataImageryLayer.Item>(itemView) {
    /**
     * The list starts with every action in declaration order. It is mutable because bind swaps its
     * contents in place rather than replacing the list object.
     */
    private val actionList = EnumSet.allOf(ActiveLayerAction::class.java).toMutableList()

    private val dragHandle: ImageView = itemView.findViewById(R.id.dragHandle)
    private val visibleBtn: ImageButton = itemView.findViewById(R.id.visibleBtn)
    private val label: TextView = itemView.findViewById(R.id.label)
    private val downloadBtn: ImageButton = itemView.findViewById(R.id.downloadBtn)
    private val overflowMenuButton: ImageButton = itemView.findViewById(R.id.overflowMenuButton)
    /**
     * The popup width comes from a dimension resource, its height wraps its content, and it opens
     * anchored to the overflow button.
     */
    private val popUpWindow: ListPopupWindow = ListPopupWindow(itemView.context).apply {
        width = itemView.resources.getDimensionPixelSize(R.dimen.active_layer_width)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        anchorView = overflowMenuButton
        setAdapter(
            ActiveLayerActionAdapter(
                itemView.context, actionList
            )
        )
        setBackgroundDrawable(itemView.context.requireDrawable(com.selbenex.pilotkit.R.color.chrome_gray_100))

        // The popup position indexes actionList, so the list must match what the adapter shows.
        // The callback may be null, and the popup closes either way.
        setOnItemClickListener { _, _, position, _ ->
            onOverflowMenuBtnClick?.invoke(actionList[position], bindingAdapterPosition)
            dismiss()
        }
    }

    /**
     * Handlers are set once, when the holder is created. They read bindingAdapterPosition at click
     * time, so a recycled holder reports the row it currently shows.
     */
    init {
        with(visibleBtn) {
            onClick { onShowHideBtnClick(bindingAdapterPosition) }
        }

        with(downloadBtn) {
            onClick { onDownloadBtnClick(bindingAdapterPosition) }
        }

        with(overflowMenuButton) {
            onClick {
                if (popUpWindow.isShowing) {
                    popUpWindow.dismiss()
                } else {
                    popUpWindow.show()
                }
            }
        }

        itemView.onClick {
            onActiveListItemClick(bindingAdapterPosition)
        }
    }

    override fun bind(item: ViewDataImageryLayer.Item) {
        label.text = item.title

        // The button shows only for an ImageryLayer that is not yet downloaded. INVISIBLE keeps
        // its space, so the label does not shift between rows.
        downloadBtn.visibility =
            if (item.mapLayer is ImageryLayer && !item.isDownloaded) View.VISIBLE
            else View.INVISIBLE

        downloadBtn.isEnabled = item.isConnected
        // When there is no connection, the button is disabled and dimmed to 30% opacity.
        downloadBtn.alpha = if (item.isConnected) 1f else 0.3f

        // List equality compares elements in order. For example, [Delete, RenameBasemap] against
        // the same contents skips the rewrite.
        if (actionList != item.actions) {
            actionList.clear()
            actionList.addAll(item.actions)
        }

        // Both the icon and its tint follow the layer's current visibility. SRC_IN recolors only
        // the drawable's opaque pixels.
        val visible = item.mapLayer.getIsVisible()
        visibleBtn.setImageResource(
            if (visible) R.drawable.ic_visibility_visible_primary
            else R.drawable.ic_visibility_not_visible_primary
        )

        visibleBtn.setColorFilter(
            context.getColor(
                if (visible) com.selbenex.pilotkit.R.color.visibilityTint
                else com.selbenex.pilotkit.R.color.gray_n70
            ),
            PorterDuff.Mode.SRC_IN
        )

        // GONE removes the handle from the layout entirely when the item's z-order cannot change.
        dragHandle.visibility =
            if (item.canUpdateZIndex) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
