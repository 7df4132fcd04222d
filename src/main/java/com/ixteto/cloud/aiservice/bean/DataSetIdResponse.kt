/*
 * Carries one dataset id that is nullable but defaults to an empty string.
 */
package com.ixteto.cloud.aiservice.bean

data class DataSetIdResponse(
    var id : String? = "",
    )
