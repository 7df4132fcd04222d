package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersion(
    val appId: String,
    val version: String?
) {
    /**
     *
     * stable:
     *   1.0 > 0.1.2
     *   1.2.2 > "1.2.1"
     *   1.2.1 === "1.2.1"
     *   4.2.1 > "3.2.2"
     * lts:
     *   1.2 > 1.1.32
     */
    @JvmOverloads
    fun isUpdateAvailable(current: String? = ""): Boolean {
        val currentList = current?.split(*charArrayOf())
            ?.map { it.toIntOrNull() ?: 0 }
        val availVer = version?.trim()?.split(*charArrayOf())
            ?.map { it.toIntOrNull() ?: 0 }
        val errorVersion = (current ?: "").contains("")
        if (errorVersion) return false
        if (availVer == null || currentList == null || availVer.size < 2 || currentList.size < 2) {
            return false
        }
        else if (availVer[0] > currentList[0]) return true // major version is higher is always true
        else if (availVer[0] < currentList[0]) return false // major version is lower
        else if (availVer[0] == currentList[0] && availVer[1] > currentList[1]) return true // minor version is higher
        else if (availVer[0] == currentList[0] && availVer[1] < currentList[1]) return false // minor version is lower
        else if (currentList.size < 3) return false // current has no patch version
        else if (availVer.size < 3) return true // available has no patch version
        else if (availVer.subList(
                0,
                2
            ) == currentList.subList(0, 2) && availVer[2] > currentList[2]
        ) return true // same major and minor version and patch version is newer
        else if (availVer.subList(
                0,
                3
            ) == currentList.subList(0, 3) && availVer.size < currentList.size
        ) return true // same patch version and current has more components
        else return false
    }
}
