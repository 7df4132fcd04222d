/*
 * Holds a thumb's index, its current value and a bounds rectangle.
 */
package com.selbenex.pilotkit.ui

import android.graphics.Rect

class Thumb(val index: Int, var value: Int) {
    val rect: Rect = Rect()
}
