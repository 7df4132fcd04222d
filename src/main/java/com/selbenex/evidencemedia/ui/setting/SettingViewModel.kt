/*
 * Exposes the delete-after-upload flag of the Koin-provided AxonDefault as LiveData, with a setter
 * that writes back.
 */
package com.selbenex.evidencemedia.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.storage.AxonDefault
import com.selbenex.pilotkit.common.extension.toDistinctLiveData

import org.koin.core.get

internal class SettingViewModel : ViewModel(), EvidenceComponent {
    val deleteAfterUpload: LiveData<Boolean> = get<AxonDefault>().deleteAfterUpload.toDistinctLiveData()
    /**
     * Looks AxonDefault up from Koin on every call.
     */
    fun setDeleteAfterUpload(deleteAfterUpload: Boolean) = get<AxonDefault>().setDeleteAfterUpload(deleteAfterUpload)
}
