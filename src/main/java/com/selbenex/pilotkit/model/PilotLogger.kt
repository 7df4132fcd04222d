package com.selbenex.pilotkit.model

import io.reactivex.rxjava3.core.Scheduler

/**
 *
 *  Logger with flight log features.
 *
 *  @param scheduler    Default scheduler.
 */
abstract class PilotLogger<T>(scheduler: Scheduler): OffsetLogger(scheduler) {

    /**
     *
     *  Returns a customized flight log.
     *
     *  @return   Flight log.
     */
    abstract fun dump(): T

    /**
     *
     *  Get the raw flight log object.
     *
     *  @return   Flight log.
     */
    protected abstract val flightLog: T
}
