/*
 * Wraps a list of ImagesBean entries, an empty ArrayList by default.
 */
package com.ixteto.cloud.aiservice.bean

data class ImagesResponse(
    //图片地址列表，是一个字典
    var urls: List<ImagesBean> = ArrayList()
)
