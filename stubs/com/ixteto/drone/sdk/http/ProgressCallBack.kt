// Stand-in for the drone SDK's download callback ProgressCallBack: a result callback that also hears the progress.
package com.ixteto.drone.sdk.http

abstract class ProgressCallBack<T> : ResponseCallBack<T>() {
    abstract fun Progress(sendLength: Long, totalLength: Long)
}
