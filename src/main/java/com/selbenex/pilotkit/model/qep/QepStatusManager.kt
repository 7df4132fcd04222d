/*
 * Exposes the QEP status as an Observable stream for subscribers.
 */
package com.selbenex.pilotkit.model.qep

import io.reactivex.rxjava3.core.Observable

interface QepStatusManager {
    val qepStatus: Observable<QepStatus>
}
