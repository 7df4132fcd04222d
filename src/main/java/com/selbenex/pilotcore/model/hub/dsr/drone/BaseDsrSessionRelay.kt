/*
 * Collects pilot approvals through a confirm dialog and tracks the current video session. Each
 * request shows ConfirmDialog and returns a new relay that stays silent until setApproval passes
 * the user's answer to it. resetApprovals drops the pending relays, and after that answers are
 * discarded.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import androidx.core.os.bundleOf

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrVideoSession
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.ui.alert.ConfirmDialog
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable

import org.koin.core.get

class BaseDsrSessionRelay : DsrSessionRelay, PilotCoreComponent {

    // region DsrSessionRelay

    private var picApproval: BehaviorRelay<Boolean>? = null
    /**
     * Only one relay of each kind is pending. A new request replaces the earlier one, whose
     * subscribers then receive no answer.
     */
    private var hatApproval: BehaviorRelay<Boolean>? = null

    /**
     * Starts with an empty Optional, so new subscribers at once see that there is no session.
     */
    override val videoSession: BehaviorRelay<Optional<DsrVideoSession>> = BehaviorRelay.createDefault(Optional())

    override fun requestHatApproval(): Observable<Boolean> {
        get<PilotUiService>().setDialog(
            ConfirmDialog::class.java,
            bundleOf(
                "pilotName" to null,
                "picApproval" to false
            )
        )

        // hide exposes only an Observable, so callers cannot push approvals themselves.
        return BehaviorRelay.create<Boolean>().also { hatApproval = it }.hide()
    }

    override fun requestPicApproval(pilotName: String): Observable<Boolean> {
        get<PilotUiService>().setDialog(
            ConfirmDialog::class.java,
            bundleOf(
                "pilotName" to pilotName,
                "picApproval" to true
            )
        )

        // The same as the HAT request, except that the dialog shows the pilot's name and is marked
        // as a PIC approval.
        return BehaviorRelay.create<Boolean>().also { picApproval = it }.hide()
    }

    /**
     * Until a new request is made, setApproval has no effect.
     */
    override fun resetApprovals() {
        picApproval = null
        hatApproval = null
    }

    /**
     * false sends the answer to the HAT request. Each call emits a value, so repeated answers all
     * reach subscribers.
     */
    override fun setApproval(isPicApproval: Boolean, approved: Boolean) {
        if (isPicApproval) {
            picApproval?.accept(approved)
        } else {
            hatApproval?.accept(approved)
        }
    }

    override fun updateVideoSession(session: DsrVideoSession?) {
        // A null session becomes an empty Optional, which clears the current video session.
        videoSession.accept(Optional(session))
    }

    // endregion
}
