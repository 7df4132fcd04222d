/*
 * Generic response wrapper with a return code, a message and an optional payload of type T.
 */
package com.ixteto.cloud.aiservice.bean

/**
 * File Name:    com.ixteto.cloud.aiservice.bean.CloudApiBean
 * Description： 远程服务器返回的响应体
 */
class CloudApiBean<T> {
    var ret_code = 0
    var ret_msg: String = ""
    var data: T? = null
    override fun toString(): String {
        // The text starts with ResultApiBean and prints ret_code under the label code.
        return "ResultApiBean{" +
                "code=" + ret_code +
                " ,ret_msg=" + ret_msg +
                " , data=" + data +
                '}'
    }
}
