/*
 * Describes one queried file entry; mtime replaces the deprecated time field, and isSelector and
 * directory default to false and empty.
 */
package com.ixteto.drone.sdk.vmodelx.module.fileservice

import kotlin.ReplaceWith

data class QueryFileBean (
    var id:String?,//唯一标识
    var path:String?,//路径
    var type:Int,
    var size:String?,

    @Deprecated(message = "废弃",replaceWith = ReplaceWith("mtime"))
    var time:String="" ,
    var mtime:String="",

    var isSelector:Boolean=false,
    var directory:String=""
)
