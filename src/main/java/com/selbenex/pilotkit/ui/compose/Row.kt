/*
 * Measures a row of already-measured placeables: width sums their widths plus one gap between each
 * neighbour, height is the tallest, both computed once on first read.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.ui.layout.Placeable

private class Row(
    val placeables: List<Placeable>,
    val horizontalGapPx: Int,
) {
    val width: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Example: widths 10, 20 and 30 with a 4 px gap give 60 + 2 × 4 = 68.
        placeables.sumOf { it.width } + (placeables.size - 1) * horizontalGapPx
    }
    val height: Int by lazy(LazyThreadSafetyMode.NONE) {
        placeables.maxOfOrNull { it.height } ?: 0
    }
}
