/*
 * A LiveData whose value is set only through setData, which caches it and calls setValue.
 */
package com.ixteto.drone.sdk.vmodelx.bean

import androidx.lifecycle.LiveData

class NonLifecycleLiveData<T> : LiveData<T>() {

    private var data: T? = null

    fun setData(data: T) {
        this.data = data
        setValue(data)
    }

    override fun onActive() {

    }

    override fun onInactive() {


    }

}
