/*
 * Drives the connected drone as an NTRIP client through its key manager. setNetWorkConfig stores
 * the account; startNetworkRtk checks the link and the fields, then runs one ordered callback
 * chain: five account keys are written (domain, user name, password, mount point, port), the LTE
 * module is enabled through LTEManager, and the NTRIP module switch is set to 1. Each step starts
 * from the previous step's success callback, and the first failure ends the chain and reaches the
 * caller. The isSuccess flag records whether the chain last finished, and stopNetworkRtk and
 * onDestroy disable the module only when it is set.
 */
package com.ixteto.drone.sdk.v2.manager.rtk

import android.text.TextUtils
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.v2.interfaces.ILTEManager
import com.ixteto.drone.sdk.v2.interfaces.INetWorkRTKSourceManager
import com.ixteto.drone.sdk.v2.manager.LTEManager
import com.ixteto.drone.sdk.v2.manager.RTKCenter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.NtripAccountKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools

/**
 * @Description: 飞机作为ntrip客户端连接rtk账号进行差分定位
 * 依赖项：需要连接飞机
 */
class DroneNetworkSourceRTKManager constructor(private val rtkCenter: RTKCenter) :
    INetWorkRTKSourceManager {

    companion object {
        const val TAG = "RTKCenter-DroneNetworkSourceRTKManager"
    }

    /**
     * Null until setNetWorkConfig is called, and null again after onDestroy. startNetworkRtk reads
     * it on every call, so a start with no config fails the empty-field check.
     */
    private var commonConfig: RTKCommonConfig? = null
    private var lteManager: ILTEManager? = null//这里有可能为空

    /**
     * 开启ntrip账号配置的模块开关
     */
    private val enableKey: IxtetoKey<Int> =
        KeyTools.createKey(NtripAccountKey.NTRIP_MODULE_ENABLE)

    /**
     * 设置ntrip账号配置中的服务器域名
     */
    private val domainKey: IxtetoKey<String> =
        KeyTools.createKey(NtripAccountKey.NTRIP_DOMAIN_NAME)

    /**
     * 设置ntrip账号配置中的用户名
     */
    private val userNameKey: IxtetoKey<String> =
        KeyTools.createKey(NtripAccountKey.NTRIP_USERNAME)

    /**
     * 设置ntrip账号配置中的密码
     */
    private val passwordKey: IxtetoKey<String> =
        KeyTools.createKey(NtripAccountKey.NTRIP_PASSWORD)

    /**
     * 设置ntrip账号配置中的mount point
     */
    private val mountPointKey: IxtetoKey<String> =
        KeyTools.createKey(NtripAccountKey.NTRIP_MOUNT_POINT)

    /**
     * 设置ntrip账号配置中的端口号
     */
    private val portKey: IxtetoKey<Int> =
        KeyTools.createKey(NtripAccountKey.NTRIP_PORT)

    /**
     * 是否开启网络RTK成功
     */
    private var isSuccess: Boolean = false

    /**
     * Only the common part of the network config is kept. Passing null clears it, which makes the
     * next start fail with PARAMS_INVALID.
     */
    override fun setNetWorkConfig(rtkConfig: NetWorkRTKConfig?) {
        commonConfig = rtkConfig?.commonConfig
    }

    /**
     * The result arrives asynchronously through the callbacks. The two early checks below report
     * synchronously, before any key is written.
     */
    override fun startNetworkRtk(onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        if (!rtkCenter.isConnected()) {
            val message = "drone is disconnect"
            SDKLog.e(TAG, "[startNetworkRtk]->failed:$message")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, message)
            isSuccess = false
            return
        }
        val service: String? = commonConfig?.host
        val username: String? = commonConfig?.userName
        val password: String? = commonConfig?.passWord
        val port: Int? = commonConfig?.port
        // A null mount point falls back to "AUTO". An empty string is kept and written unchanged.
        val mountPoint: String = commonConfig?.mountPoint ?: "AUTO"
        // TextUtils.isEmpty treats null and "" alike, so a missing config also fails here. Only a
        // port of exactly 0 is rejected: with host "h", user "u", password "p" and port 0 the call
        // ends here with PARAMS_INVALID, while the same values with port 8000 go on to the key
        // writes.
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || port == 0) {
            val message = "某些参数为空"
            SDKLog.e(TAG, "[startNetworkRtk]->failed:$message")
            onFailure(IxtetoStatusCode.PARAMS_INVALID, message)
            isSuccess = false
            return
        }
        // The account must be fully written before the LTE and NTRIP modules are switched on, so
        // the rest of the start runs inside this success callback.
        setNtripConfig(
            service!!,
            username!!,
            password!!,
            mountPoint,
            port!!,
            { //设置完参数后再开启LTE模块
                // The LTE manager is fetched lazily on the first start that gets this far, then
                // kept for later calls.
                if (lteManager == null) {
                    lteManager = LTEManager.get()
                }
                // The NTRIP switch is set only after LTE is enabled. An LTE failure is passed to
                // the caller with its own code, and isSuccess stays false.
                lteManager?.setLTEModuleEnable(true, { //开启LTE模块成功后打开ntrip模块
                    // Only this success path sets isSuccess, and that flag is what later lets
                    // stopNetworkRtk and onDestroy send the disable.
                    setNtripModuleEnable(true, {
                        isSuccess = true
                        onSuccess()
                    }, { code: IIxtetoCode, msg: String? ->
                        SDKLog.e(TAG, "[startNetworkRtk]->onFailure:[code:${code.code};msg:$msg]")
                        isSuccess = false
                        onFailure(code, msg)
                    })
                }, { code: IIxtetoCode, msg: String? ->
                    SDKLog.e(TAG, "[setLTEModuleEnable]->onFailure:[code:${code.code};msg:$msg]")
                    onFailure(code, msg)
                    isSuccess = false
                })
            },
            { code: IIxtetoCode, msg: String? ->
                SDKLog.e(TAG, "[setNtripConfig]->onFailure:[code:${code.code};msg:$msg]")
                onFailure(code, msg)
                isSuccess = false
            })
    }

    /**
     * Does nothing and calls neither callback unless the last start completed. It writes 0 to the
     * NTRIP switch only and leaves the LTE module on. A failed disable leaves isSuccess true, so a
     * later stop tries again.
     */
    override fun stopNetworkRtk(onSuccess: (() -> Unit)?, onFailure: ((IIxtetoCode, String?) -> Unit)?) {
        if (isSuccess) {
            setNtripModuleEnable(false, {
                isSuccess = false
                onSuccess?.invoke()
            }) { code: IIxtetoCode, msg: String? ->
                SDKLog.i(TAG, "[stopNetworkRtk]->onFailure:[code:${code.code};msg:$msg]")
                onFailure?.invoke(code, msg)
            }

        }
    }

    /**
     * Clears the stored config before stopping, so after destruction a new start needs
     * setNetWorkConfig again. The stop result is ignored through empty callbacks.
     */
    override fun onDestroy() {
        commonConfig = null
        if (isSuccess) {
            stopNetworkRtk({
            }, { code: IIxtetoCode, msg: String? ->
            })
        }
    }

    /**
     * 依次设置ntrip账号的域名、用户名、密码、mountPoint和端口
     */
    fun setNtripConfig(
        domainName: String,
        userName: String,
        password: String,
        mountPoint: String,
        port: Int,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Each write starts from the previous one's success callback, and the same onFailure is
        // passed to every level. The first failing write therefore ends the chain and the later
        // keys are not written. No key written earlier is reset here.
        setNtripDomainName(domainName, {
            setNtripUserName(userName, setNtripConfigUserNameSuccess@{
                setNtripPassword(password, {
                    setNtripMountPoint(mountPoint, {
                        setNtripPort(port, {
                            //所有设置都必须成功
                            onSuccess()
                        }, onFailure)
                    }, onFailure)
                }, onFailure)
            }, onFailure)
        }, onFailure)
    }

    /**
     * 设置ntrip模块开关
     */
    fun setNtripModuleEnable(
        enable: Boolean,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // The safe calls make the whole expression null when there is no current drone or it has
        // no key manager. The elvis lambda is then invoked at once by the trailing () and reports
        // DEVICE_DISCONNECTED instead of writing. The switch is an Int key, so true is written as
        // 1 and false as 0.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            enableKey,
            if (enable) 1 else 0,
            object : CommonCallbacks.CompletionCallback {
                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setNtripModuleEnable]->enable:$enable onFailure:[code:${code.code},msg:$msg]")
                    // Every key-write failure is reported as IxtetoStatusCode.UNKNOWN. The device's
                    // own code reaches only the log, while its message is passed on.
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }

                // The caller's continuation runs before the success log line, so in a chain the
                // next step is started before this one is logged.
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setNtripModuleEnable]->enable:$enable onSuccess" )
                }
            }) ?: {
            SDKLog.e(TAG, "[setNtripModuleEnable]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "keyManager is null")
        }()
    }

    /**
     * 设置Ntrip协议自定义差分源时的服务器域名或IP地址
     */
    fun setNtripDomainName(
        domainName: String,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Same pattern as setNtripModuleEnable: a missing device or key manager is reported as
        // DEVICE_DISCONNECTED through the invoked elvis lambda. A device failure is logged with
        // its code and passed on as UNKNOWN with the device message.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            domainKey,
            domainName,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setDomainName]->onSuccess")
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setDomainName]->onFailure:[code:${code.code},msg:$msg]")
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }
            }) ?: {
            SDKLog.e(TAG, "[setDomainName]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "keyManager is null")
        }()
    }

    /**
     * 设置Ntrip协议自定义差分源时的用户名
     */
    fun setNtripUserName(
        userName: String,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Second link of the setNtripConfig chain. It is reached only after the domain write
        // succeeded.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            userNameKey,
            userName,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setUserName]->onSuccess")
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setUserName]->onFailure:[code:${code.code},msg:$msg]")
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }
            }) ?: {
            SDKLog.e(TAG, "[setUserName]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "keyManager is null")
        }()
    }

    /**
     * 设置Ntrip协议自定义差分源时的密码
     */
    fun setNtripPassword(
        password: String,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Third link. The password is sent as given, with no check here beyond the non-empty test
        // in startNetworkRtk.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            passwordKey,
            password,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setPassword]->onSuccess")
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setPassword]->onFailure:[code:${code.code},msg:$msg]")
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }
            }) ?: {
            SDKLog.e(TAG, "[setPassword]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "keyManager is null")
        }()
    }

    /**
     * 设置Ntrip协议自定义差分源时的mountPoint
     */
    fun setNtripMountPoint(
        mountPoint: String,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Fourth link. It receives either the configured mount point or the "AUTO" fallback chosen
        // in startNetworkRtk.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            mountPointKey,
            mountPoint,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setMountPoint]->onSuccess")
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setMountPoint]->onFailure:[code:${code.code},msg:$msg]")
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }
            }) ?: {
            SDKLog.e(TAG, "[setMountPoint]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "setMountPoint is null")
        }()
    }

    /**
     * 设置Ntrip协议自定义差分源时的port
     */
    fun setNtripPort(
        port: Int,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    ) {
        // Last link of the chain. Its success callback is what lets startNetworkRtk go on to the
        // LTE step.
        rtkCenter.getCurrentDroneDevice()?.getKeyManager()?.setValue(
            portKey,
            port,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess()
                    SDKLog.i(TAG, "[setPort]->onSuccess")
                }

                override fun onFailure(code: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[setPort]->onFailure:[code:${code.code},msg:$msg]")
                    onFailure(IxtetoStatusCode.UNKNOWN, msg)
                }
            }) ?: {
            SDKLog.e(TAG, "[setPort]->failed:keyManager is null")
            onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, "setMountPoint is null")
        }()
    }
}
