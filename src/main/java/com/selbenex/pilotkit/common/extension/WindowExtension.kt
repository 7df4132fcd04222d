/*
 * Two window modes that both let content draw under the system bars.
 */
package com.selbenex.pilotkit.common.extension

import android.graphics.Color
import android.view.Window

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Window.hideSystemBars() {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    val controller = WindowCompat.getInsetsController(this, this.decorView)
    controller.hide(WindowInsetsCompat.Type.systemBars())
    // Hidden bars reappear briefly on an edge swipe and then hide again.
    controller.systemBarsBehavior =
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

fun Window.edgeToEdge() {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    val controller = WindowCompat.getInsetsController(this, this.decorView)
    controller.show(WindowInsetsCompat.Type.systemBars())
    // A transparent status bar lets the content drawn under it show through.
    this.statusBarColor = Color.TRANSPARENT
}
