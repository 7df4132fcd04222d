/*
 * Pairs a file name with an MD5 string, and both are empty by default.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

data class UpgradeCheckBean(

    var MD5: String = "",
    var filename: String = ""
) {
    /**
     * Prints filename first.
     */
    override fun toString(): String {
        return "UpgradeCheckBean(filename='$filename', MD5='$MD5')"
    }
}
