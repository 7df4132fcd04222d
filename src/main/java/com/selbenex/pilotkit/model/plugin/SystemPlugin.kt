/*
 * Defines a system plugin's identity, required dangerous permissions, setting tabs and lifecycle.
 * Implementers must supply name, manufacturer, dangerousPermissions, setContainer and activate.
 * The rest default to an empty tab list, no USB handling and immediate completion.
 */
package com.selbenex.pilotkit.model.plugin

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.hardware.usb.UsbAccessory

import com.selbenex.pilotkit.model.setting.tab.SettingTab

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication

interface SystemPlugin {

    val name: String
    val manufacturer: String

    val dangerousPermissions: List<String>

    /**
     * By default it emits one empty list and completes.
     */
    val settingTabs: Observable<out Collection<SettingTab>>
        get() = Observable.just(listOf<SettingTab>())

    fun setContainer(application: Application, container: KoinApplication)

    /**
     * By default it claims no receiver.
     */
    fun hasUsbReceiver(receiver: BroadcastReceiver): Boolean = false

    fun onUsbAttached(context: Context, accessory: UsbAccessory) {}

    fun activate(context: Context): Completable

    fun deactivate(context: Context): Completable = Completable.complete()

}
