/*
 * Base accessory that turns a stream of sub-pill lists into one expandable pill button and tracks
 * which sub-pill's overlay is open. Subclasses supply subPills, and each non-empty list is mapped
 * into an ExpandablePillButton whose trigger records expansion and clears the selection on
 * collapse. Helper builders create sub-pills with a list or range overlay, and their triggers go
 * through updateSelectedSubPill into selectedSubPill. getIconResource loads an icon from a file,
 * with a text-only fallback.
 */
package com.selbenex.pilotkit.model.accessory

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.ui.pill.ExpandablePillButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.resource.DrawableIconResource
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.ui.accessory.AccessoryListOverlayFragment
import com.selbenex.pilotkit.ui.accessory.AccessoryRangeOverlayFragment
import com.selbenex.pilotkit.ui.accessory.OverlayListItem
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class AbstractAccessory(final override val id: String, type: AccessoryType) : Accessory, DroneComponent {

    override val name = StringIconResource(drawableId = type.drawableId, string = id)

    internal val expandedState = BehaviorRelay.createDefault(false)

    /**
     * Empty lists are filtered out below, so no pill button is emitted for them.
     */
    protected abstract val subPills: Observable<List<PillButton>>

    /**
     * Lazy so that subPills is read only after the subclass has initialized its override, since in
     * the base constructor it would still be null.
     */
    override val pillButton: Observable<PillButton> by lazy {
        subPills
            .filter { it.isNotEmpty() }
            .map {
                // isExpanded is read from the relay once per emission, so toggling expandedState
                // alone emits no new button and only a new subPills list does.
                ExpandablePillButton(
                    name = name,
                    priority = 2,
                    isEnabled = true,
                    isExpanded = expandedState.value == true,
                    subPills = it,
                    onTrigger = { selected ->
                        expandedState.accept(selected)
                        if (!selected) clearSelectedSubPill()
                    },
                )
            }
    }

    /**
     * One relay shared by every list overlay of this accessory, which shows whatever content was
     * pushed last.
     */
    protected val overlayContent = BehaviorRelay.create<List<OverlayListItem>>()
    /**
     * Deselecting any pill resets the selection to none, even if another pill was the selected
     * one.
     */
    open fun updateSelectedSubPill(pill: String, enabled: Boolean) {
        if (enabled) selectedSubPill.accept(pill) else clearSelectedSubPill()
    }

    protected fun clearSelectedSubPill() {
        selectedSubPill.accept(SELECTED_PILL_NONE)
    }

    /**
     * Holds the name of the sub-pill whose overlay is open, or the none marker.
     */
    protected val selectedSubPill = BehaviorRelay.createDefault(SELECTED_PILL_NONE)

    protected fun getPillButtonWithListOverlay(
        selected: String,
        name: String,
        icon: Resource,
        newContent: () -> List<OverlayListItem>
    ): PillButtonWithOverlay {
        val overlay = AccessoryListOverlayFragment(overlayContent)
        return PillButtonWithOverlay(
            id = name,
            name = icon,
            priority = 1,
            isOverlayShowing = selected == name,
            isEnabled = true,
            overlayFragment = overlay,
            onTrigger = { selected ->
                updateSelectedSubPill(name, selected)

                if (selected) {
                    // Content is built only when the pill is selected, so it reflects state at
                    // opening time.
                    overlayContent.accept(newContent())
                }
            },
        )
    }

    protected fun getPillButtonWithRangeOverlay(
        selected: String,
        name: String,
        value: Int,
        icon: Resource,
        onValueChanged: (value: Int) -> Unit
    ): PillButtonWithOverlay {
        // A new relay seeded with the given value is made on every call.
        val range = BehaviorRelay.createDefault(value)
        // Forwards the value to the caller, then echoes it into the relay so the overlay shows it.
        val overlay = AccessoryRangeOverlayFragment(range) {
            onValueChanged(it)
            range.accept(it)
        }

        return PillButtonWithOverlay(
            id = name,
            name = icon,
            priority = 1,
            isOverlayShowing = selected == name,
            isEnabled = true,
            overlayFragment = overlay,
            onTrigger = {
                updateSelectedSubPill(name, it)
            },
        )
    }

    protected fun getIconResource(name: String, path: String): Resource {
        // Returns null when the file cannot be decoded, which leads to the text-only result below.
        val drawable = Drawable.createFromPath(path)

        if (drawable != null) {
            // Prefers the Context from the current scope and falls back to the root scope.
            val context = scopeHolder.scope.get()?.get<Context>() ?: getKoin().rootScope.get<Context>()
            val sizePx = 20F.dpToPx(context).toInt() // 20 DP converted to PX
            // Keeps the aspect ratio, so with 60 px and an intrinsic size of 100×50 the height
            // becomes 60*50/100 = 30 px, truncated by integer division.
            val scaledHeight = sizePx * drawable.intrinsicHeight / drawable.intrinsicWidth

            val scaledBitmap = drawable.toBitmap(width = sizePx, height = scaledHeight)

            val bitmapDrawable = BitmapDrawable(context.resources, scaledBitmap)

            return DrawableIconResource(
                drawable = bitmapDrawable,
                string = name,
                iconOnly = false
            )
        }

        return StringResource(name)
    }

    private companion object {
        /**
         * Marker meaning that no sub-pill is selected.
         */
        const val SELECTED_PILL_NONE = "none"
    }
}
