/*
 * Base class for dialog fragments that sets their frameless style, cancelability and window size.
 * The constructor sets isCancelable once, and the final onCreate applies the PilotDialog style.
 * onCreateView and onStart both call setSize, which turns widthId and heightId into the window's
 * layout size. When both are MATCH_PARENT, onStart adjusts the system bars before sizing.
 * onDismiss forwards every dismissal to dismissListener.
 */
package com.selbenex.pilotkit.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.edgeToEdge
import com.selbenex.pilotkit.common.extension.hideSystemBars

/**
 *  @param widthId The width resource ID for the dialog
 *  @param heightId The height resource ID for the dialog
 *  @param isDismissible Determines if the dialog can be cancelled
 */
abstract class AbstractDialog(
    @LayoutRes layoutId: Int,
    @DimenRes protected var widthId: Int = R.dimen.dialog_width_normal,
    @DimenRes protected var heightId: Int = WRAP_CONTENT,
    isDismissible : Boolean = true) : DialogFragment(layoutId) {

    var dismissListener: DismissListener? = null

    /**
     * Passes layoutId 0, so DialogFragment inflates no layout and a subclass has to supply its own
     * view in onCreateView.
     */
    constructor(
        isDismissible : Boolean = true,
        @DimenRes widthId: Int = R.dimen.dialog_width_normal,
        @DimenRes heightId: Int = WRAP_CONTENT) : this(layoutId = 0, widthId = widthId, heightId = heightId, isDismissible = isDismissible)

    /**
     * Unlike the primary constructor, this one makes the dialog non-cancellable by default.
     */
    constructor(@LayoutRes layoutId: Int, isDismissible: Boolean = false) : this(layoutId, R.dimen.dialog_width_normal, WRAP_CONTENT, isDismissible = isDismissible)

    init {
        isCancelable = isDismissible
    }

    /**
     * Final so that no subclass can skip the style, which must be set before DialogFragment builds
     * the dialog in onCreateDialog.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.PilotDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the window does not exist yet, the null checks in setSize make this a no-op, and
        // onStart sizes the window again.
        setSize()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Both dimensions must be MATCH_PARENT, and the is_iq boolean resource then picks
        // edgeToEdge over hideSystemBars.
        if (heightId == MATCH_PARENT && widthId == MATCH_PARENT) {
            if (resources.getBoolean(R.bool.is_iq)) dialog?.window?.edgeToEdge()
            else dialog?.window?.hideSystemBars()
        }
        setSize()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    private fun setSize() {
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) pass straight through as layout flags. Any other
        // value is resolved as a dimen resource in pixels, which works because real resource IDs
        // are never negative.
        val width = if (widthId == MATCH_PARENT || widthId == WRAP_CONTENT) widthId else resources.getDimensionPixelSize(widthId)
        val height = if (heightId == MATCH_PARENT || heightId == WRAP_CONTENT) heightId else resources.getDimensionPixelSize(heightId)
        dialog?.window?.setLayout(width, height)
    }
}
