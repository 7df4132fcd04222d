/*
 * Exposes a single operation that activates the system with an Android Context and returns a
 * Completable.
 */
package com.selbenex.dji5system.manager.type

import android.content.Context
import io.reactivex.rxjava3.core.Completable

interface Dji5SystemManager {


    /**
     * Activate the system.
     */
    fun activate(context: Context): Completable
}
