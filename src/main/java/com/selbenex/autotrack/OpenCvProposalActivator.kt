/*
 * Completable source that locks the frame listener onto the proposal's box only when subscribed,
 * then completes at once.
 */
package com.selbenex.autotrack

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class OpenCvProposalActivator(
    val tracking: OpenCvAutoTracking,
    val proposal: OpenCvAutoTracking.OpenCvProposal,
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        tracking.openCvFrameListener.lockTarget(proposal.box)
        emitter.onComplete()
    }
}
