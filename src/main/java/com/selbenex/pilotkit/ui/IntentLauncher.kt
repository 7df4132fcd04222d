/*
 * Declares starting an Intent for a result, plus adding and removing ResultListener instances.
 */
package com.selbenex.pilotkit.ui

import android.content.Intent
import com.selbenex.pilotkit.model.ui.ResultListener

interface IntentLauncher {
    fun startForResult(intent: Intent)
    fun addResultListener(listener: ResultListener)
    fun removeResultListener(listener: ResultListener)
}
