/*
 * Declares system activation, which needs an Android Context and signals completion or failure.
 */
package com.selbenex.dji4system.manager.type

import android.content.Context

import io.reactivex.rxjava3.core.Completable

interface DpsSystemManager {
    fun activate(context: Context): Completable
}
