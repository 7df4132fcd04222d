/*
 * Presents camera storage as an action setting. Its label shows formatting or capacity, and its
 * action formats the storage. Each distinct state from camera.storageState is cached and makes the
 * host reemit settings. destroy disposes the state subscription and any format request started
 * from the node.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.storage.bytesToGigabytes
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class StorageSetting
constructor(
    host: SettingHost,
    private val camera: Camera
) : Setting {

    private var currentValue: StorageState? = null

    private val action = LocalizedResource(R.string.storage_format)

    private val rxDisposable = CompositeDisposable(camera.storageState.subscribe { value ->

        if (currentValue != value) {

            currentValue = value

            host.reemitSettings()
        }
    })

    override fun destroy() = rxDisposable.dispose()

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {

        val state: StorageState? = currentValue

        if (state != null) {

            // The node is enabled only while the storage is not formatting, so this node cannot
            // start a second format during a running one.
            return BaseActionSettingNode(
                "storage",
                when {
                    state.isFormatting -> LocalizedResource(R.string.storage_formatting)
                    // A negative totalSize selects the one-argument string, which shows only the
                    // remaining size. For example, a totalSize of -1 never reaches
                    // storage_capacity_2.
                    state.totalSize < 0L -> FormattedResource(R.string.storage_capacity_1, state.remainingSize.bytesToGigabytes())
                    else -> FormattedResource(
                        R.string.storage_capacity_2,
                        state.remainingSize.bytesToGigabytes(),
                        state.totalSize.bytesToGigabytes()
                    )
                },
                isSelected,
                action,
                !state.isFormatting
            ) {

                // The format call joins the same CompositeDisposable. Once destroy has run, RxJava
                // disposes it as soon as it is added.
                rxDisposable += camera.formatStorage().execute()
            }

        } else return null
    }
}
