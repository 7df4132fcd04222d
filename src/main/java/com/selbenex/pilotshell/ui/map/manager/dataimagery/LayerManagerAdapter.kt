/*
 * Shows map layer rows in a RecyclerView, choosing a layout and view holder from each row's type
 * and handing the constructor's click callbacks to those holders. submitList diffs a new list
 * against the stored rows through DiffCallback, keyed on row id, and sends only the changes.
 * itemMoved changes the stored rows in place. getItemViewType and onCreateViewHolder must agree on
 * how type ordinals map to layouts.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.DiffCallback
import java.util.Collections

/**
 * This is the implementation of the recyclerview adapter to display
 * mapLayers and mapFolders.
 * Data changes are diffed
 */

internal class LayerManagerAdapter(
    private val onAllListItemClick: (Int) -> Unit,
    private val onActiveListItemClick: (Int) -> Unit,
    private val onAddRemoveBtnClick: (Int) -> Unit,
    private val onShowHideBtnClick: (Int) -> Unit,
    private val onDownloadBtnClick: (Int) -> Unit,
    private val onOverflowMenuBtnClick: ((ActiveLayerAction, Int) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows currently shown; currentList returns this same mutable list, not a copy, so it reflects
     * later moves and submissions.
     */
    private val data = mutableListOf<ViewDataImageryLayer>()
    /**
     * Built with the adapter's own row list as the old side and an empty new side; submitList
     * fills in the new side before each diff.
     */
    private val diffCallback = DiffCallback(data, listOf()) {
        it.id
    }

    ///////////////////////////////////////////////////////////////////////////
    // LAYER MANAGEMENT
    ///////////////////////////////////////////////////////////////////////////

    val currentList: List<ViewDataImageryLayer>
        get() = data

    /**
     * Exchanges the two entries and reports a move to the RecyclerView directly, with no diff.
     */
    fun itemMoved(from: Int, to: Int) {
        Collections.swap(data, from, to)
        notifyItemMoved(from, to)
    }

    /**
     * List equality calls each row's equals, so a list whose rows all compare equal in the same
     * order returns early with no diff and no notification.
     */
    fun submitList(newList: List<ViewDataImageryLayer>) {
        //only update if changed!
        if (this.data == newList) return
        diffCallback.newList = newList

        // Runs while data still holds the old rows; the updates are dispatched only after data
        // holds the new ones, so rows rebound during them read the new contents.
        val result = DiffUtil.calculateDiff(diffCallback)

        data.clear()
        data.addAll(newList)

        result.dispatchUpdatesTo(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    //  OVERRIDE
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Ordinals come from getItemViewType; with the enum order Active, Cta, Folder, GeoFolder,
        // Item, a Folder row is type 2 and gets item_map_layer_folder.
        when (viewType) {
            ViewDataImageryLayer.Type.Active.ordinal -> {
                val view = layoutInflater.inflate(R.layout.item_map_layer_active, parent, false)
                return ActiveLayerVH(
                    view,
                    onActiveListItemClick,
                    onShowHideBtnClick,
                    onDownloadBtnClick,
                    onOverflowMenuBtnClick
                )
            }
            ViewDataImageryLayer.Type.Cta.ordinal -> {
                val view = layoutInflater.inflate(R.layout.item_map_layer_cta, parent, false)
                return CtaVH(view)
            }
            ViewDataImageryLayer.Type.Folder.ordinal -> {
                val view = layoutInflater.inflate(R.layout.item_map_layer_folder, parent, false)
                return FolderVH(view, onAllListItemClick, onAddRemoveBtnClick)
            }
            ViewDataImageryLayer.Type.GeoFolder.ordinal -> {
                val view = layoutInflater.inflate(R.layout.item_map_layer_geofolder, parent, false)
                return GeoFolderVH(view, onAllListItemClick)
            }
            ViewDataImageryLayer.Type.Item.ordinal -> {
                val view = layoutInflater.inflate(R.layout.item_map_layer_item, parent, false)
                return ItemVH(view, onAllListItemClick, onAddRemoveBtnClick)
            }
            else -> {
                // Every Type ordinal has a branch above, so this is reached only for a view type
                // getItemViewType never produces.
                throw UnsupportedOperationException("$viewType isn't supported!")
            }
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun getItemCount() = data.size

    fun getItem(index: Int): ViewDataImageryLayer {
        return data[index]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Unchecked cast: a holder that is not a BaseViewHolder fails here with a
        // ClassCastException.
        with(holder as BaseViewHolder<ViewDataImageryLayer>) {
            bind(item)
        }
    }
}
