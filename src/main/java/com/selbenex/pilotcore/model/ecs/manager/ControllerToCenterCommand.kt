/*
 * RxJava mapping function that turns an EcsController into its centerCommand stream of Point2d
 * targets, suited to operators that flatten ObservableSource results.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.math.Point2d
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ControllerToCenterCommand : Function<EcsController, ObservableSource<out Point2d>> {
    override fun apply(it: EcsController): ObservableSource<out Point2d> {
        return it.centerCommand
    }
}
