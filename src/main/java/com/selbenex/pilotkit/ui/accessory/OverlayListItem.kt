/*
 * One overlay entry: label, selected and unselected icon paths, enabled flag, boolean callback.
 */
package com.selbenex.pilotkit.ui.accessory

data class OverlayListItem(
    val name: String,
    val unselectedIconPath: String,
    val selectedIconPath: String,
    val isEnabled: Boolean,
    val onTrigger: (Boolean) -> Unit
)
