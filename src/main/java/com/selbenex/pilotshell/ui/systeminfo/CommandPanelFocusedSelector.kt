/*
 * Reports true only when the left UI focus is the command panel, and false for any other left
 * focus.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.service.ui.UiFocus

import io.reactivex.rxjava3.functions.Function

object CommandPanelFocusedSelector : Function<UiFocus, Boolean> {
    override fun apply(it: UiFocus): Boolean {
        return it.left is UiFocus.Left.CommandPanel
    }
}
