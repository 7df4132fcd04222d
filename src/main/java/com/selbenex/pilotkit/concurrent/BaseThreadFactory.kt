/*
 * Names each new thread prefix-N, with N counting up from 1 separately for each factory, and makes
 * it a daemon at the fixed priority.
 */
package com.selbenex.pilotkit.concurrent

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

abstract class BaseThreadFactory(private val name: String, private val poolPriority: Int) :
    ThreadFactory {
    private val count = AtomicLong()
    override fun newThread(target: Runnable): Thread {
        return Thread(target, "$name-${count.incrementAndGet()}").apply {
            isDaemon = true
            priority = poolPriority
        }
    }
}
