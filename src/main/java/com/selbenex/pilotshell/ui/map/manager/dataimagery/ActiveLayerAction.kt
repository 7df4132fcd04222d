/*
 * Lists the overflow-menu actions for layer rows, each with the literal text shown for it.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

@Suppress("unused")
enum class ActiveLayerAction(val title: String) {
    AdjustOpacity("Adjust Opacity"),
    Delete("Delete"),
    DeleteDownload("Delete Download"),
    Export("Export"),
    Remove("Remove"),
    RenameBasemap("Rename")
}
