/*
 * Gives the dialogs two actions: cancel forwards to UploadService, and logout clears the current
 * pilot and, for a logged-in status, removes that pilot by id. Services are looked up through
 * Koin's get at each use.
 */
package com.selbenex.evidencemedia.ui.dialog

import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.service.upload.UploadService
import com.selbenex.evidencemedia.ui.AbstractViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import io.reactivex.rxjava3.core.Completable
import org.koin.core.get

class DialogViewModel : AbstractViewModel(), EvidenceComponent {
    fun cancel() {
        get<UploadService>().cancel()
    }

    fun logout() {
        // take(1) uses only the first status emitted, so later status changes do not start more
        // logout work.
        get<AuthService>()
                .pilotStatus
                .take(1)
                .flatMapCompletable { status ->
                    mutableListOf<Completable>().apply {
                        // setPilot(null) is queued first, and concat subscribes to each
                        // Completable only after the previous one completes, so removal starts
                        // only after the pilot is cleared.
                        add(get<AuthService>().setPilot(null))
                        // Only a LoggedIn status has a pilot id to remove; for any other status
                        // the chain is just setPilot(null).
                        if (status is PilotStatus.LoggedIn) {
                            add(get<AuthService>().removePilot(status.pilot.id))
                        }
                    }.let {
                        Completable.concat(it)
                    }
                }
                .execute {
                    dismiss()
                }
    }
}
