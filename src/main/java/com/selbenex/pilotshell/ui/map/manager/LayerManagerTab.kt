/*
 * Contract each layer manager tab implements to draw its strip entry, body and optional title bar
 * middle; equality drives selection.
 */
package com.selbenex.pilotshell.ui.map.manager

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface LayerManagerTab {
    @Composable
    fun tab(selected: Boolean, modifier: Modifier)

    @Composable
    fun contents(modifier: Modifier)

    @Composable
    fun actionBarContents(modifier: Modifier) {
    }

    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int
}
