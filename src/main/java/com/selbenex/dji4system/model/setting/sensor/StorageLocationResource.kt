/*
 * Formats a storage state as remaining and total capacity in gigabytes, or as the unknown text.
 */
package com.selbenex.dji4system.model.setting.sensor

import android.content.Context
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.storage.bytesToGigabytes
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal data class StorageLocationResource(
    private val storageState: DpsStorageState
) : Resource {
    override fun getText(context: Context): CharSequence {
        // The unknown state returns here, before any size is read.
        if (storageState is DpsStorageState.Unknown) {
            return context.getText(R.string.common_unknown)
        }

        val remainingSize = storageState.remainingSize.bytesToGigabytes()
        val totalSize = storageState.totalSize.bytesToGigabytes()
        // The remaining size fills the first placeholder and the total size fills the second.
        return context.getString(R.string.storage_capacity_2, remainingSize, totalSize)
    }
}
