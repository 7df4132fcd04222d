/*
 * Adds a View extension that registers a back-press callback with the dispatcher found in the view
 * tree. The callback is removed when the given lifecycle is destroyed.
 */
package com.selbenex.pilotkit.ui

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

const val ON_BACK_PRESSED_DISPATCHER_ERROR =
    "must use AppCompatActivity, ComponentDialog, or OnBackPressedDispatcher into view tree manually"

fun View.onBackPressed(lifecycleOwner: LifecycleOwner, onBackPressed: () -> Unit): OnBackPressedCallback {
    val onBackPressedAndroid = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }
    // Throws IllegalStateException with the message above when no dispatcher owner is set on this
    // view or its ancestors. Call it only once the view is in such a tree.
    checkNotNull(findViewTreeOnBackPressedDispatcherOwner()) {
        ON_BACK_PRESSED_DISPATCHER_ERROR
    }.onBackPressedDispatcher.addCallback(onBackPressedAndroid)

    // The callback stays registered until onDestroy. The returned callback can be removed or
    // disabled earlier.
    lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            onBackPressedAndroid.remove()
        }
    })
    return onBackPressedAndroid
}
