/*
 * Pairs a dataset id with a list of Imagebean values.
 */
package com.ixteto.cloud.aiservice.bean.request

data class UploadImgRequest(
    var dataset_id: String,
    var imgs: List<Imagebean>
)
