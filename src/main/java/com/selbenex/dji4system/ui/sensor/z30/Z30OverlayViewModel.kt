/*
 * Sends zoom-point requests to the Z30 camera control picked by index. The control stream is found
 * once, through Koin, when the view model is built. Each setZoomPoint call takes one control from
 * that stream and sends the point to it. onCleared disposes every subscription held in
 * rxDisposable.
 */
package com.selbenex.dji4system.ui.sensor.z30

import androidx.lifecycle.ViewModel

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.control.Z30Control
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.math.Point2d

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class Z30OverlayViewModel(index: Int) : ViewModel(), DpsComponent {

    private val rxDisposable = CompositeDisposable()

    /**
     * ofType passes on only emissions that are Z30Control, so a control of any other type is
     * dropped and never gets a zoom point.
     */
    private val control: Observable<Z30Control> = run {
        val scope: Scope? = scopeHolder.scope.get()
        // Look up the camera manager in the drone scope first, then fall back to the root scope
        val manager = scope?.let { getCameraManager(it) } ?: getCameraManager(getKoin().rootScope)
        (manager?.getControl(index)).orNever().ofType<Z30Control>()
    }

    /**
     * A failed Koin lookup is logged and returned as null, so the caller can try the root scope
     * next.
     */
    private fun getCameraManager(scope: Scope): DpsCameraManager? =
        try {
            scope.get(DpsCameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${DpsCameraManager::class.getFullName()}")
            null
        }

    override fun onCleared() = rxDisposable.dispose()

    fun setZoomPoint(point: Point2d) {
        // take(1) uses the first control emitted and then completes, so each double tap sends one
        // request.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setZoomPoint(point) }
            .execute()
    }
}
