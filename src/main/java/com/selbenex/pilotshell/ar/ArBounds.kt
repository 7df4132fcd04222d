/*
 * Holds two observable optional rectangles, each starting empty and replaying its latest value to
 * new subscribers.
 */
package com.selbenex.pilotshell.ar

import android.graphics.Rect
import com.selbenex.pilotkit.common.Optional
import com.jakewharton.rxrelay3.BehaviorRelay

class ArBounds {
    val visibleGlobalSpace = BehaviorRelay.createDefault(Optional<Rect>())
    val feedGlobalSpace = BehaviorRelay.createDefault(Optional<Rect>())
}
