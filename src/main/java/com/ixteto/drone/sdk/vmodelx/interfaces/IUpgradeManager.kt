package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeListener

import java.io.File

/**
 * 升级封装接口类
 */
interface IUpgradeManager {
    /**
     * 初始化，该函数返回当前的升级管理对象
     */
    fun init(clientType: UpgradeClientTypeEnum): IUpgradeManager

    /**
     * 注册升级回调
     */
    fun registerUpgradeListener(listener: UpgradeListener)

    /**
     * 开始执行升级流程，提供升级文件和md5
     */
    fun startUpgradeFlow(file: File, md5: String)

    /**
     * 卸载升级管理器对象
     */
    fun unInit()
}
