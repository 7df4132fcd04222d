package com.ixteto.cloud.aiservice.bean

/**
 * Description： 图片地址
 */
data class ImagesBean(
    var k: String = "",
    var v: String = ""
)
