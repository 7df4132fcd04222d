// Stand-in for the drone SDK's HTTP result callback ResponseCallBack.
package com.ixteto.drone.sdk.http

abstract class ResponseCallBack<T> {
    abstract fun onSuccess(response: T)

    /** code is the HTTP status, or -1 when no answer came. */
    abstract fun onFailure(code: Int, e: Throwable)
}
