/*
 * Pairs a mission sort key with a mutable selection flag and maps the key to its label string
 * resource.
 */
package com.selbenex.pilotshell.model.mission

import androidx.annotation.StringRes
import com.selbenex.pilotkit.model.MissionSortKey
import com.selbenex.pilotshell.R

data class ViewSortKey(
    val missionSortKey: MissionSortKey,
    var isSelected: Boolean
) {

    @StringRes
    fun getStringRes(): Int = when (missionSortKey) {
        MissionSortKey.NameAz -> R.string.mission_sort_name_az
        MissionSortKey.NameZa -> R.string.mission_sort_name_za
        MissionSortKey.StartDateNewest -> R.string.mission_sort_start_new
        MissionSortKey.StartDateOldest -> R.string.mission_sort_start_old
        MissionSortKey.EndDateNewest -> R.string.mission_sort_end_new
        MissionSortKey.EndDateOldest -> R.string.mission_sort_end_old
    }

}
