package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode

/**
 * Each call answers through callbacks: the value, or plain completion for setters, goes to
 * onSuccess, and a code with a message goes to onFailure. Per the method docs, LTE works only once
 * the APN user name, password and domain name are all set correctly, so set all three. Module
 * enable state is the only Boolean value.
 */
interface ILTEManager {
    /**
     * 	功能描述：获取LTE 用于注册Lte 模块APN 的用户名
     * 	param 必填
     */
    fun getLTEAPNUserName(onSuccess: (String?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 	功能描述：获取LTE 用于注册Lte 模块APN 的密码
     * 	param 必填
     */
    fun getLTEAPNPsd(onSuccess: (String?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)


    /**
     * 功能描述：获取LTE 用于注册Lte 模块的APN域名/链接名。该参数用于LTE 模块注册,非APP 访问LTE 模块的用户名
     */
    fun getLTEAPNDomainName(onSuccess: (String?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 功能描述：获取LTE 模块所插入SIM 卡的iccid
     */
    fun getLTECcid(onSuccess: (String?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 	功能描述：获取LTE模块状态
     */
    fun getLTEModuleEnable(onSuccess: (Boolean) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)


    /**
     * 	功能描述：获取LTE绑定的手机号码
     * 	param 必填
     */
    fun getLTEPhoneNumber(onSuccess: (String?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 	功能描述：设置用于注册LTE模块的APN用户名，设置了正确的用户名密码后，LTE才能正常使用
     * 	param 必填
     */
    fun setLTEAPNUserName(
        userName: String,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    )


    /**
     * 	功能描述：设置用于注册LTE模块的APN密码，设置了正确的用户名密码后，LTE才能正常使用
     * 	param 必填
     */
    fun setLTEAPNPsd(passWord: String, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 	功能描述：设置LTE用于注册卡通信网络的APN域名/链接名，设置成正确的域名后LTE模块才可以正常联网
     * 	param 必填
     */
    fun setLTEAPNDomainName(domainName: String, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)


    /**
     * 	功能描述：设置LTE模块状态(开启/关闭)
     * 	param 必填
     */
    fun setLTEModuleEnable(
        isEnable: Boolean,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    )
}
