/*
 * Shows short toasts on the main thread, using a live Activity when one is given and otherwise the
 * application context.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ixteto.drone.sdk.vmodelx.SDKManager

object ToastUtils {

    private val handler = Handler(Looper.getMainLooper())

    fun showToast(ctx: Context?, msg: String) {
        if (ctx is Activity) {
            // A finishing or destroyed Activity falls through to its application context.
            if (!ctx.isFinishing && !ctx.isDestroyed) {
                ctx.runOnUiThread {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                }
                return
            }
        }

        // Activity 状态异常或非Activity时 使用Application context显示
        val context = ctx?.applicationContext ?: return
        // Posting to the main-looper handler lets callers on background threads show a toast.
        handler.post {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Any exception while reading the SDKManager context is swallowed, so no toast appears.
     */
    fun showToast(msg: String) {
        try {
            val ctx = SDKManager.get().sContext
            showToast(ctx, msg)
        } catch (e: Exception) {
        }
    }


}
