/*
 * A generic envelope for API replies that holds a numeric return code, a message and optional
 * typed data.
 */
package com.ixteto.cloud.http.base

class ResultApiBean<T> {
    var data: T? = null
    var ret_code: Int = 0
    var ret_msg: String = ""
    override fun toString(): String {
        return "ResultApiBean{code=$ret_code ,ret_msg=$ret_msg , data=$data}"
    }

}
