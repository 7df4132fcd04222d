/*
 * Declares one activation step that needs an Android Context and completes asynchronously.
 */
package com.selbenex.ixteto15system.manager.type

import android.content.Context

import io.reactivex.rxjava3.core.Completable

interface Ixteto15SystemManager {

    fun activate(context: Context): Completable
}
