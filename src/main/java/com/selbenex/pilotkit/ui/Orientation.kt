package com.selbenex.pilotkit.ui

/**
 * Represents axis direction
 */
enum class Orientation {
    /**
     * Ordinals follow declaration order: Horizontal is 0, Vertical is 1.
     */
    Horizontal,
    Vertical
}
