/*
 * Holds only a dataset id, as a mutable single-field data class.
 */
package com.ixteto.cloud.aiservice.bean.request

data class UploadImgFinishedRequest(
    var dataset_id: String,
)
