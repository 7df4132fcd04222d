/*
 * Reduces nine inputs to the single critical banner to show, and the first case that matches wins.
 * Readiness gates everything, then a remote message, then any active return-to-home mode, then the
 * go-now phases. The order of the parameters must match the order of the sources this is combined
 * with.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotshell.model.systeminfo.CriticalInfo

import io.reactivex.rxjava3.functions.Function9

object CriticalInfoCombiner : Function9<
        Boolean,
        Optional<EcsMessage>,
        Boolean,
        Boolean,
        Boolean,
        Boolean,
        Boolean,
        ReturnToHomeMode,
        Boolean,
        CriticalInfo> {

    override fun apply(
        ready: Boolean,
        ecsMessageOpt: Optional<EcsMessage>,
        hasDsr: Boolean,
        hasHome: Boolean,
        isGo: Boolean,
        nearHome: Boolean,
        motorsOn: Boolean,
        returnToHomeMode: ReturnToHomeMode,
        started: Boolean,
    ): CriticalInfo {
        // ecsMessage is null-checked below, so the remote case needs both hasDsr and a present
        // message.
        val (ecsMessage) = ecsMessageOpt

        // Checked in priority order: remote message, return to home, then go-now states.
        if (!ready)
            return CriticalInfo.None

        if (hasDsr && ecsMessage != null)
            return CriticalInfo.Remote(ecsMessage)

        if (returnToHomeMode != ReturnToHomeMode.Inactive)
            return CriticalInfo.ReturnToHome(returnToHomeMode)

        // Motors on with a home set but not in go mode counts as a return in progress: nearHome
        // true gives Landing, and false gives Executing.
        if (!isGo && hasHome && motorsOn)
            return CriticalInfo.ReturnToHome(if (nearHome) ReturnToHomeMode.Landing else ReturnToHomeMode.Executing)

        // This most specific go case must stay ahead of the two looser go checks, or it would
        // never be reached.
        if (isGo && hasHome && motorsOn && started)
            return CriticalInfo.GoNowResumeHome

        if (isGo && started)
            return CriticalInfo.GoNowResume

        if (isGo)
            return CriticalInfo.GoNowStarting

        return CriticalInfo.None
    }
}
