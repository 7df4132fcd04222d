/*
 * Generic request callback where onSuccess receives the typed result and onFailure a Throwable.
 */
package com.ixteto.drone.sdk.http.http_interface

/**
 * @Description: 请求结果回调
 *
 */
interface IIxtetoApiListener<T> {

        fun onSuccess(result :T)

        fun onFailure(err :Throwable)
}
