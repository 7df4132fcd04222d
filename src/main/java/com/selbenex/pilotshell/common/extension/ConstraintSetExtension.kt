/*
 * Pins all four edges of a view to the same edges of a target view, so the view fills the target's
 * bounds.
 */
package com.selbenex.pilotshell.common.extension

import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.match(viewId: Int, targetId: Int) {
    connect(viewId, ConstraintSet.TOP, targetId, ConstraintSet.TOP)
    connect(viewId, ConstraintSet.START, targetId, ConstraintSet.START)
    connect(viewId, ConstraintSet.END, targetId, ConstraintSet.END)
    connect(viewId, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM)
}
