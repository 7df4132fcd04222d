package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import kotlin.math.roundToInt

/**
 * Arranges its children into rows that each break to a new line when adding more children
 * would exceed the available width — like CSS `display: flex; flex-wrap: wrap`.
 *
 * @param horizontalGap gap between children on the same line.
 * @param verticalGap gap between lines.
 * @param alignment how children are aligned within each line.
 * @param content the children to flow.
 */
@Composable
public fun FlowRow(
    horizontalGap: Dp = 0.dp,
    verticalGap: Dp = 0.dp,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable () -> Unit,
) {
    // Keyed on every captured parameter, so the policy is rebuilt only when a gap or the alignment
    // changes.
    val measurePolicy =
        remember(horizontalGap, verticalGap, alignment) {
            MeasurePolicy { measurables, constraints ->
                val horizontalGapPx = horizontalGap.toPx().roundToInt()
                val verticalGapPx = verticalGap.toPx().roundToInt()

                // Group children into rows, each no wider than the available width.
                val rows = mutableListOf<Row>()
                var currentRow = mutableListOf<Placeable>()
                // Tracks the width still free on the current line; it is reset to the full
                // constraints whenever a new line starts.
                var remainingConstraints = constraints
                for (measurable in measurables) {
                    // Measure each child unconstrained so it reports its natural size.
                    val placeable = measurable.measure(Constraints())
                    if (placeable.measuredWidth !in remainingConstraints.minWidth..remainingConstraints.maxWidth) {
                        // Doesn't fit on this line — wrap to a fresh one.
                        rows.add(Row(currentRow, horizontalGapPx))
                        currentRow = mutableListOf()
                        remainingConstraints = constraints
                    }
                    // Shrink the space left on this line by the child and the gap after it.
                    remainingConstraints =
                        remainingConstraints.offset(horizontal = -(placeable.measuredWidth + horizontalGapPx))
                    currentRow.add(placeable)
                }
                // The last line is always added, so rows is never empty; with no children it holds
                // one empty row of height 0.
                rows.add(Row(currentRow, horizontalGapPx))

                val layoutWidth = constraints.maxWidth
                // Row heights plus one gap between each pair of rows, e.g. rows 20 and 20 with an
                // 8px gap give 48.
                val layoutHeight = (rows.sumOf { it.height } + (rows.size - 1) * verticalGapPx)
                    .coerceAtMost(constraints.maxHeight)

                layout(layoutWidth, layoutHeight) {
                    var y = 0
                    for (row in rows) {
                        // Each line is aligned on its own, using the line's total width, within
                        // the full layout width.
                        var x = alignment.align(row.width, layoutWidth, layoutDirection)
                        for (placeable in row.placeables) {
                            placeable.placeRelative(x, y)
                            x += placeable.width + horizontalGapPx
                        }
                        y += row.height + verticalGapPx
                    }
                }
            }
        }
    Layout(content = content, measurePolicy = measurePolicy)
}

private class Row(val placeables: List<Placeable>, horizontalGapPx: Int) {
    /**
     * Gaps sit only between children, e.g. widths 30, 30, 40 with an 8px gap give 116; an empty
     * row stays 0.
     */
    val width: Int = placeables.sumOf { it.measuredWidth } + horizontalGapPx * (placeables.size - 1).coerceAtLeast(0)
    val height: Int = placeables.maxOfOrNull { it.measuredHeight } ?: 0
}

/**
 * The narrow width forces the five labels to wrap onto several lines.
 */
@Preview(showBackground = true, widthDp = 100)
@Composable
private fun PreviewAlignStart() = Preview(Alignment.Start)

@Preview(showBackground = true, widthDp = 100)
@Composable
private fun PreviewAlignCenter() = Preview(Alignment.CenterHorizontally)

@Preview(showBackground = true, widthDp = 100)
@Composable
private fun PreviewAlignEnd() = Preview(Alignment.End)

@Composable
private fun Preview(alignment: Alignment.Horizontal) {
    Box(modifier = Modifier.width(100.dp)) {
        FlowRow(
            horizontalGap = 8.dp,
            verticalGap = 8.dp,
            alignment = alignment,
        ) {
            BasicText("One")
            BasicText("Two")
            BasicText("Three")
            BasicText("Four")
            BasicText("Five")
        }
    }
}
