/*
 * Supplies one lazily created factory that is also a ViewModelStoreOwner, so ViewModels held in
 * its store are shared by every caller.
 */
package com.ixteto.drone.sdk.pbprotocol.cloudapi

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CloudApiViewModelFactory private constructor() : ViewModelProvider.NewInstanceFactory(),
    ViewModelStoreOwner {

    companion object {
        @Volatile
        private var instance: CloudApiViewModelFactory? = null

        fun getInstance(): CloudApiViewModelFactory {
            // The second null check under the lock stops two racing threads from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: CloudApiViewModelFactory().also { instance = it }
            }
        }
    }

    // 始终返回同一个 ViewModelStore
    override val viewModelStore: ViewModelStore = ViewModelStore()

}
