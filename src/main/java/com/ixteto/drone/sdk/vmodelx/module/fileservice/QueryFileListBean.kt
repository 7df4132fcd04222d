/*
 * Holds queried file entries, starting empty, alongside an object string.
 */
package com.ixteto.drone.sdk.vmodelx.module.fileservice

import java.util.ArrayList

data class QueryFileListBean (
    var list:MutableList<QueryFileBean> = ArrayList(),
    var `object`:String=""
)
