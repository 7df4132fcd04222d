/*
 * A closed set of critical notices. None means there is nothing to show, and the three GoNow
 * objects carry no text. Remote and ReturnToHome also implement Resource and resolve their text
 * from a Context.
 */
package com.selbenex.pilotshell.model.systeminfo

import android.content.Context
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R

sealed interface CriticalInfo {
    data object GoNowResume : CriticalInfo
    data object GoNowResumeHome : CriticalInfo
    data object GoNowStarting : CriticalInfo

    data object None : CriticalInfo

    // from remote
    data class Remote(val message: EcsMessage) : CriticalInfo, Resource {
        /**
         * The text comes straight from the wrapped message's own text resource.
         */
        override fun getText(context: Context) = message.text.getText(context)
    }

    data class ReturnToHome(private val mode: ReturnToHomeMode) : CriticalInfo, Resource {
        /**
         * Landing mode gets its own string, and every other mode shares the return-to-home string.
         */
        override fun getText(context: Context): CharSequence = when (mode) {
            ReturnToHomeMode.Landing -> context.getText(R.string.systems_info_critical_landing)
            else -> context.getText(R.string.systems_info_critical_rth)
        }
    }
}
