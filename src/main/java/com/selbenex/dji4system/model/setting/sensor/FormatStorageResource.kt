/*
 * Builds the storage-format confirmation text by filling the storage_confirm string with a storage
 * type label and the used space. As a data class, two instances are equal when their storageState
 * values are equal.
 */
package com.selbenex.dji4system.model.setting.sensor

import android.content.Context
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.storage.bytesToGigabytes
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * Provides human-readable information about storage type and used storage size.
 */
internal data class FormatStorageResource(
    private val storageState: DpsStorageState
): Resource {
    override fun getText(context: Context): CharSequence {
        // The type label is chosen by the storageState subtype, and the used space is totalSize
        // minus remainingSize. For example, 64,000,000,000 total with 16,000,000,000 remaining
        // passes 48,000,000,000 bytes to bytesToGigabytes.
        return context.getString(R.string.storage_confirm,
            when (storageState) {
                is DpsStorageState.Internal -> context.getString(R.string.common_internal)
                is DpsStorageState.SdCard -> context.getString(R.string.common_sd_card)
                is DpsStorageState.Unknown -> context.getString(R.string.common_unknown)
            },
            (storageState.totalSize - storageState.remainingSize).bytesToGigabytes()
        )
    }
}
