package com.ixteto.cloud.aiservice.bean

/**
 * File Name:    com.ixteto.cloud.aiservice.bean.ModelItemInfo
 * Description： 模型信息
 */
data class ModelItemInfo(
    var project_id: String? = "",
    var project_name: String? = "",
    var project_desc: String? = "",
    var id: String? = "",
    var is_best: Boolean? = false,

    //模型版本号
    var ver_code: Int? = 0,
    //模型文件的摘要值
    var md5 : String? = "",
    //模型大小
    var size : String? = "",
    //模型下载的地址
    var url: String? = "",
    var drone_Type: String? = ""
)
