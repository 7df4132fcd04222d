/*
 * Activates the Ixteto20 system with an Android Context and completes or fails asynchronously.
 */
package com.selbenex.ixteto20system.manager.type

import android.content.Context

import io.reactivex.rxjava3.core.Completable

internal interface Ixteto20SystemManager {

    fun activate(
        context: Context
    ): Completable
}
