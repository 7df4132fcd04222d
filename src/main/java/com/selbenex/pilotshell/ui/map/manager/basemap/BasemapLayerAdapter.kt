package com.selbenex.pilotshell.ui.map.manager.basemap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.isKeyboardVisible
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.common.extension.showKeyboard
import com.selbenex.pilotkit.R as PilotKitR
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.DiffCallback
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerActionAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.EnumSet

/**
 * Adapter for the basemap layers.
 */
internal class BasemapLayerAdapter(
  private val onActiveListItemClick: (item: ViewBasemapLayer) -> Unit,
  private val onOverflowMenuBtnClick: ((action: ActiveLayerAction, item: ViewBasemapLayer.Cached) -> Unit)? = null,
  private val onRenameBasemap: ((item: ViewBasemapLayer.Cached, newName: String) -> Unit)? = null,
  private val imageLoader: ImageLoader,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val data = mutableListOf<ViewBasemapLayer>()
  /**
   * The diff callback keeps a reference to the live data list as its old list and reads ids
   * through the lambda. It therefore always compares against whatever data currently holds.
   */
  private val diffCallback = DiffCallback(oldList = data, newList = emptyList()) { it.id }

  fun submitList(newList: List<ViewBasemapLayer>) {
    // List equality compares elements in order. Submitting a list with the same contents skips the
    // diff and dispatches no updates.
    if (data == newList) return

    diffCallback.newList = newList
    // The diff runs synchronously here, before data is cleared. Its old list is the same object as
    // data, so clearing first would diff against the new contents.
    val result = DiffUtil.calculateDiff(diffCallback)
    data.run {
      clear()
      addAll(newList)
    }
    // Updates are dispatched only after data holds the new list. This keeps getItemCount and
    // getItem consistent with the notifications RecyclerView receives.
    result.dispatchUpdatesTo(this)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The unchecked cast relies on getItemViewType returning the item's type ordinal. Each holder
    // is therefore created for, and bound with, its own ViewBasemapLayer subtype.
    @Suppress("UNCHECKED_CAST")
    (holder as BaseViewHolder<ViewBasemapLayer>).bind(getItem(position))
  }

  /**
   * The view type is the ordinal of a ViewBasemapLayer.Type. Online, Cached and Folder each get
   * their own layout and holder, and any other value throws.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when {
      viewType == ViewBasemapLayer.Type.Online.ordinal -> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_map_basemap,
                parent,
                false
            )

        BasemapVH(
            itemView = view,
            onActiveListItemClick = onActiveListItemClick,
            imageLoader = imageLoader
        )
      }

      viewType == ViewBasemapLayer.Type.Cached.ordinal -> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_map_layer_basemap_cached,
                parent,
                false
            )

        CachedBasemapVH(
            itemView = view,
            onActiveListItemClick = onActiveListItemClick,
            onOverflowMenuBtnClick = onOverflowMenuBtnClick,
            onNameUpdated = onRenameBasemap,
        )
      }

      viewType == ViewBasemapLayer.Type.Folder.ordinal -> {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_map_layer_active_folder,
                parent,
                false
            )

        FolderVH(
            itemView = view,
            onActiveListItemClick = onActiveListItemClick
        )
      }

      else -> throw UnsupportedOperationException("$viewType isn't supported!")
    }

  override fun getItemCount(): Int = data.size

  override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

  fun getItem(index: Int): ViewBasemapLayer = data[index]

  /**
   * A row for a cached basemap whose title can be edited in place. Its overflow popup lists
   * actions, and choosing rename switches the row into edit mode.
   */
  private class CachedBasemapVH(
    itemView: View,
    private val onActiveListItemClick: (item: ViewBasemapLayer) -> Unit,
    private val onOverflowMenuBtnClick: ((ActiveLayerAction, item: ViewBasemapLayer.Cached) -> Unit)?,
    private val onNameUpdated: ((item: ViewBasemapLayer.Cached, newName: String) -> Unit)?,
  ) : BaseViewHolder<ViewBasemapLayer.Cached>(itemView) {

    /**
     * Starts with every ActiveLayerAction. The popup adapter below is given this same list
     * instance, and bind later replaces its contents in place.
     */
    private val actionList = EnumSet.allOf(ActiveLayerAction::class.java).toMutableList()
    private val imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val titleLayout: TextInputLayout = itemView.findViewById(R.id.titleLayout)
    private val titleText: TextInputEditText = itemView.findViewById(R.id.titleText)
    private val yesBtn: ImageButton = itemView.findViewById(R.id.yesBtn)
    private val cancelBtn: ImageButton = itemView.findViewById(R.id.cancelBtn)
    private val overflowMenuButton: ImageButton = itemView.findViewById(R.id.overflowMenuButton)
    private val popUpWindow: ListPopupWindow = ListPopupWindow(itemView.context).apply {
      width = itemView.resources.getDimensionPixelSize(R.dimen.active_layer_width)
      height = ListPopupWindow.WRAP_CONTENT
      anchorView = overflowMenuButton
      setAdapter(ActiveLayerActionAdapter(itemView.context, actionList))
      setBackgroundDrawable(itemView.context.requireDrawable(PilotKitR.color.chrome_gray_100))
      // Rename is handled inside the row by entering edit mode and is not forwarded. Every other
      // action goes to the callback with the bound item, but only once an item has been bound. The
      // popup closes in both cases.
      setOnItemClickListener { _, _, position, _ ->
        val action = actionList[position]
        if (action == ActiveLayerAction.RenameBasemap) {
          renameBasemap()
        } else {
          data?.also { onOverflowMenuBtnClick?.invoke(action, it) }
        }
        dismiss()
      }
    }

    init {
      // Rows start in display mode: the title is not editable, the overflow button is shown and
      // the confirm controls are hidden.
      toggleTextInput(enabled = false)

      // The keyboard's Done action commits the name the same way the yes button does. Returning
      // true consumes only that action.
      titleText.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          onYesBtnClick()
          true
        } else false
      }

      yesBtn.onClick { onYesBtnClick() }
      // Cancel only clears the text and stays in edit mode. Confirming an empty field then
      // restores the bound title without calling onNameUpdated.
      cancelBtn.onClick { titleText.text?.clear() }
      overflowMenuButton.onClick {
        if (popUpWindow.isShowing) popUpWindow.dismiss()
        else popUpWindow.show()
      }
      itemView.onClick {
        // A row tap is ignored while the keyboard is visible, so tapping the row during a rename
        // does not select the basemap.
        if (!itemView.isKeyboardVisible()) {
          data?.also(onActiveListItemClick)
          itemView.hideKeyboard()
        }
      }
    }

    override fun bind(item: ViewBasemapLayer.Cached) {
      data = item
      titleText.setText(item.title.getText(itemView.context))

      // The action list is refilled only when it differs from the item's actions.
      if (actionList != item.actions) {
        actionList.clear()
        actionList.addAll(item.actions)
      }

      // iconName is nullable, and a null name clears the image.
      imageView.setImageDrawable(item.basemap.iconName?.getIcon(context))
    }

    private fun renameBasemap() {
      toggleTextInput(enabled = true)
      titleText.showKeyboard()
      // Moves the cursor to the end of the current title, or to 0 when there is no text.
      titleText.setSelection(titleText.text?.length ?: 0)
    }

    /**
     * Set by bind and null before the first bind. Every callback guards on it with also.
     */
    private var data: ViewBasemapLayer.Cached? = null

    /**
     * Enabled hides the overflow button but keeps its space, and shows yes and cancel. Disabled
     * shows the overflow button, hides yes while keeping its space, and removes cancel from the
     * layout.
     */
    private fun toggleTextInput(enabled: Boolean = false) {
      titleText.toggleTextInput(enabled)
      overflowMenuButton.isInvisible = enabled
      yesBtn.isVisible = enabled
      cancelBtn.isGone = !enabled
    }

    private fun onYesBtnClick() {
      // Trimming happens before the length check. For example, "  Lake  " is saved as "Lake",
      // while "   " becomes empty and the old title is put back.
      titleText.setText(titleText.text?.trim())
      toggleTextInput()
      itemView.hideKeyboard()

      if ((titleText.text?.length ?: 0) < 1) {
        titleText.setText(data?.title?.getText(itemView.context))
      } else {
        data?.also { item -> onNameUpdated?.invoke(item, titleText.text.toString()) }
      }
    }
  }

  private class FolderVH(
    itemView: View,
    private val onActiveListItemClick: (item: ViewBasemapLayer) -> Unit,
  ) : BaseViewHolder<ViewBasemapLayer.Folder>(itemView) {

    private val arrow: ImageView = itemView.findViewById(R.id.arrow)
    private var currentItem: ViewBasemapLayer.Folder? = null

    init {
      itemView.onClick {
        currentItem?.also(onActiveListItemClick)
      }
    }

    /**
     * An expanded folder shows a down chevron and a collapsed one shows a right chevron. The
     * content description changes with the icon.
     */
    override fun bind(item: ViewBasemapLayer.Folder) {
      val (icon: Int, desc: Int) = when {
        item.isExpanded -> R.drawable.ic_chevron_down to R.string.content_desc_arrow_down
        else -> R.drawable.ic_chevron_right to R.string.content_desc_arrow_right
      }
      arrow.setImageResource(icon)
      arrow.contentDescription = context.getString(desc)
      currentItem = item
    }
  }

  private class BasemapVH(
    itemView: View,
    private val onActiveListItemClick: (item: ViewBasemapLayer) -> Unit,
    private val imageLoader: ImageLoader,
  ) : BaseViewHolder<ViewBasemapLayer.Online>(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.basemapImage)
    private val titleText: TextView = itemView.findViewById(R.id.basemapTitle)
    private var data: ViewBasemapLayer.Online? = null

    init {
      itemView.onClick {
        data?.also(onActiveListItemClick)
      }
    }

    /**
     * Stores the item so the row's click listener can pass it to onActiveListItemClick.
     */
    override fun bind(item: ViewBasemapLayer.Online) {
      data = item
      titleText.text = item.title.getText(context)
      // The selected basemap's title is bold and all others are regular.
      titleText.typeface = when {
        item.basemap.isSelected -> ResourcesCompat.getFont(context, PilotKitR.font.roboto_bold)
        else -> ResourcesCompat.getFont(context, PilotKitR.font.roboto_regular)
      }
      // The icon is set immediately. The same drawable is then loaded again through the image
      // loader into this ImageView.
      imageView.setImageDrawable(item.basemap.name.getIcon(context))

      val request = ImageRequest
          .Builder(imageView.context)
          .data(item.basemap.name.getIcon(context))
          .target(imageView)
          .build()
      imageLoader.enqueue(request)

      // Only the selected basemap gets the layer background. Others clear it, so a recycled view
      // keeps no stale marker.
      when {
        item.basemap.isSelected -> imageView.setBackgroundResource(R.drawable.ic_map_layer)
        else -> imageView.background = null
      }
    }
  }

  /**
   * Each subtype binds its own ViewBasemapLayer subtype. onBindViewHolder calls bind for every
   * position.
   */
  abstract class BaseViewHolder<T : ViewBasemapLayer>(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
  }
}


/**
 * Turns editing, focus, clicks and selection on or off together. The IME action is set to Done in
 * both states.
 */
fun TextInputEditText.toggleTextInput(enabled: Boolean) {
    apply {
        isEnabled = enabled
        isFocusable = enabled
        isFocusableInTouchMode = enabled
        isClickable = enabled
        isLongClickable = enabled
        setTextIsSelectable(enabled)
        // Done is the action the row's editor listener treats as confirming the rename.
        imeOptions = EditorInfo.IME_ACTION_DONE
        setTextIsSelectable(enabled)
    }
}
