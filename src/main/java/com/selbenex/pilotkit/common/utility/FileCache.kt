/*
 * Declares a byte-array cache keyed by strings, sized and cleared as a Destroyable. set and get
 * return Singles run on the I/O scheduler by default, and get may return null instead of a Single.
 */
package com.selbenex.pilotkit.common.utility

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.concurrent.Threads
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * A simple filesystem-based cache
 */
interface FileCache : Destroyable {
    fun size(): Long
    fun initialize()
    fun set(key: String, value: ByteArray, scheduler: Scheduler = Threads.ioScheduler): Single<ByteArray>
    operator fun get(key: String, scheduler: Scheduler = Threads.ioScheduler): Single<ByteArray>?
    fun deleteLayer(tileEngineJobId: String)
}
