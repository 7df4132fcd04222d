/*
 * Mission executor with nothing to run: it logs status messages at info level, and stopping
 * completes at once.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.model.flightplanning.missions.AbstractMissionExecutor
import io.reactivex.rxjava3.core.Completable

internal class NullMissionExecutor : AbstractMissionExecutor(), DpsComponent {

    override fun logStatus(message: String) {
        log.i(message)
    }

    override fun stopExecution(): Completable = Completable.complete()

}
