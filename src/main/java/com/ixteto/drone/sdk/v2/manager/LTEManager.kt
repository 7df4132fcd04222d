package com.ixteto.drone.sdk.v2.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.v2.interfaces.ILTEManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.LteModuleKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.getKeyManager

/**
 * Singleton facade over the LTE module keys. Each call builds a key and forwards to that key's
 * manager. Every call ends in exactly one of onSuccess or onFailure, unless the key manager itself
 * never answers.
 */
class LTEManager : ILTEManager {

    companion object {
        const val TAG = "LTEManager"

        /**
         * Lets Java callers write LTEManager.get() without going through Companion.
         */
        @JvmStatic
        fun get(): ILTEManager {
            return Holder.INSTANCE
        }
    }

    /**
     * A Kotlin object is set up on first access, under the JVM's class-init lock, so INSTANCE is
     * built once and only when get() is first called.
     */
    object Holder {
        val INSTANCE = LTEManager()
    }

    /**
     *  Set enable value for lte module.
     *  @param isEnable true- enable lte module, false- disable lte module.
     *  @param onSuccess On lte module set successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun setLTEModuleEnable(
        isEnable: Boolean,
        onSuccess: () -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_MODULE_ENABLE)
        // The module flag travels as an Int, with 1 for enabled and 0 for disabled.
        // getLTEModuleEnable reads it back with the same mapping.
        val value: Int = if (isEnable) 1 else 0
        getKeyManager(key)?.setValue(key, value, object :
            CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                SDKLog.i(TAG, "[setLTEModuleEnable]->isEnable:$isEnable onSuccess")
                onSuccess.invoke()
            }

            override fun onFailure(code: IIxtetoCode, msg: String?) {
                // The caller's callback is invoked before the error is logged. In the other
                // methods the log comes first.
                onFailure.invoke(code, msg)
                SDKLog.e(TAG, "[setLTEModuleEnable]->onFailure:[code:${code.code};msg:$msg]")
            }
        }) ?: onFailure.invoke(IxtetoStatusCode.UNKNOWN, null).also {
            SDKLog.e(TAG, "[setLTEModuleEnable]->onFailure")
        }
    }

    /**
     *  Get lte module enable value
     *  @param onSuccess On lte module get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTEModuleEnable(
        onSuccess: (isEnable: Boolean) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        // Uses the same key as setLTEModuleEnable, so a read after a successful set reflects the
        // Int written there.
        val key = KeyTools.createKey(LteModuleKey.LTE_MODULE_ENABLE)
        getKeyManager(key)?.getValue(key, object :
            CommonCallbacks.CompletionCallbackWithParam<Int> {
            override fun onSuccess(t: Int?) {
                // Only an exact 1 counts as enabled. A null value, 0 or any other number all give
                // false, so the caller cannot tell "disabled" from "no value".
                val isEnable: Boolean = t == 1
                SDKLog.i(TAG, "[getLTEModuleEnable]->t:$t onSuccess")
                onSuccess.invoke(isEnable)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "[getLTEModuleEnable]->onFailure:[code:${error.code};msg:$msg]")
                onFailure.invoke(error, msg)
            }
        }) ?: also {
            SDKLog.e(TAG, "[getLTEModuleEnable]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Set domain name for lte.
     *  @param domainName lte apn's domain name.
     *  @param onSuccess On lte apn's domain name set successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun setLTEAPNDomainName(
        domainName: String,
        onSuccess: () -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_DOMAIN_NAME)
        // The string is written as given, so an empty domain name is sent and not rejected here.
        getKeyManager(key)?.setValue(key, domainName, object :
            CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                SDKLog.i(TAG, "[setLTEAPNDomainName]->domainName:$domainName onSuccess")
                onSuccess.invoke()
            }

            override fun onFailure(code: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "[setLTEAPNDomainName]->onFailure:[code:${code.code};msg:$msg]")
                onFailure.invoke(code, msg)
            }
        }) ?: also {
            SDKLog.e(TAG, "[setLTEAPNDomainName]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Get domain name for lte.
     *  @param onSuccess On lte apn's domain name get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTEAPNDomainName(
        onSuccess: (domainName: String?) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_DOMAIN_NAME)
        getKeyManager(key)?.getValue(key, object :
            CommonCallbacks.CompletionCallbackWithParam<String> {
            override fun onSuccess(t: String?) {
                SDKLog.i(TAG, "[getLTEAPNDomainName]->domainName:$t onSuccess")
                // A null from the key manager is passed straight through, so callers must handle a
                // missing domain name.
                onSuccess.invoke(t)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "[getLTEAPNDomainName]->onFailure:[code:${error.code};msg:$msg]")
                onFailure.invoke(error, msg)
            }
        }) ?: also {
            SDKLog.e(TAG, "[getLTEAPNDomainName]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Set username for lte
     *  @param userName lte apn's username
     *  @param onSuccess On lte apn's username set successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun setLTEAPNUserName(
        userName: String,
        onSuccess: () -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_USERNAME)
        // The user name is forwarded unchanged, with no trimming or emptiness check.
        getKeyManager(key)?.setValue(key, userName, object :
            CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                SDKLog.i(TAG, "[setLTEAPNUserName]->userName:$userName onSuccess")
                onSuccess.invoke()
            }

            override fun onFailure(code: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "[setLTEAPNUserName]->onFailure:[code:${code.code};msg:$msg]")
                onFailure.invoke(code, msg)
            }
        }) ?: also {
            SDKLog.e(TAG, "[setLTEAPNUserName]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Get username for lte
     *  @param onSuccess On lte apn's username get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTEAPNUserName(
        onSuccess: (userName: String?) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_USERNAME)
        getKeyManager(key)?.getValue(key,
            object : CommonCallbacks.CompletionCallbackWithParam<String> {
                override fun onSuccess(t: String?) {
                    SDKLog.i(TAG, "[getLTEAPNUserName]->username:$t onSuccess")
                    // May deliver null; nothing is substituted for a missing user name.
                    onSuccess.invoke(t)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[getLTEAPNUserName]->onFailure:[code:${error.code};msg:$msg]")
                    onFailure.invoke(error, msg)
                }
            }) ?: also {
            SDKLog.e(TAG, "[getLTEAPNUserName]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Set password for lte
     *  @param passWord lte apn's password
     *  @param onSuccess On lte apn's password set successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun setLTEAPNPsd(
        passWord: String,
        onSuccess: () -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_PASSWORD)
        // The password is forwarded unchanged. Only the log lines hide it.
        getKeyManager(key)?.setValue(key, passWord, object :
            CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                // The password is masked in the log, whereas domain name and user name are logged
                // as is. Keep it masked if this line changes.
                SDKLog.i(TAG, "[setLTEAPNPsd]->passWord:*** onSuccess")
                onSuccess.invoke()
            }

            override fun onFailure(code: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "[setLTEAPNPsd]->onFailure:[code:${code.code};msg:$msg]")
                onFailure.invoke(code, msg)
            }
        }) ?: also {
            SDKLog.e(TAG, "[setLTEAPNPsd]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Get password for lte
     *  @param onSuccess On lte apn's password get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTEAPNPsd(
        onSuccess: (passWord: String?) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_APN_PASSWORD)
        getKeyManager(key)?.getValue(key,
            object : CommonCallbacks.CompletionCallbackWithParam<String> {
                override fun onSuccess(t: String?) {
                    // The value is masked in the log but passed unmasked to onSuccess.
                    SDKLog.i(TAG, "[getLTEAPNPsd]->passWord:*** onSuccess")
                    onSuccess.invoke(t)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[getLTEAPNPsd]->onFailure:[code:${error.code};msg:$msg]")
                    onFailure.invoke(error, msg)
                }

            }) ?: also {
            SDKLog.e(TAG, "[getLTEAPNPsd]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Get ccid for lte
     *  @param onSuccess On lte apn's ccid get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTECcid(
        onSuccess: (ccid: String?) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_CCID)
        getKeyManager(key)?.getValue(key,
            object : CommonCallbacks.CompletionCallbackWithParam<String> {
                override fun onSuccess(t: String?) {
                    SDKLog.i(TAG, "[getLTECcid]->ccid:$t onSuccess")
                    // Read-only key: there is no setter for the ccid here, and null is passed
                    // through as received.
                    onSuccess.invoke(t)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[getLTECcid]->onFailure:[code:${error.code};msg:$msg]")
                    onFailure.invoke(error, msg)
                }

            }) ?: also {
            SDKLog.e(TAG, "[getLTECcid]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }

    /**
     *  Get phoneNumber for lte
     *  @param onSuccess On lte apn's phoneNumber get value successfully this callback will be invoked.
     *  @param onFailure On failure this callback will be invoked.
     */
    override fun getLTEPhoneNumber(
        onSuccess: (phoneNumber: String?) -> Unit,
        onFailure: (error: IIxtetoCode, msg: String?) -> Unit
    ) {
        val key = KeyTools.createKey(LteModuleKey.LTE_PHONENUMBER)
        getKeyManager(key)?.getValue(key,
            object : CommonCallbacks.CompletionCallbackWithParam<String> {
                override fun onSuccess(t: String?) {
                    SDKLog.i(TAG, "[getLTEPhoneNumber]->phoneNumber:$t onSuccess")
                    // Read-only key, like the ccid. The phone number may arrive as null.
                    onSuccess.invoke(t)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[getLTEPhoneNumber]->onFailure:[code:${error.code};msg:$msg]")
                    onFailure.invoke(error, msg)
                }

            }) ?: also {
            SDKLog.e(TAG, "[getLTEPhoneNumber]->onFailure")
            onFailure.invoke(IxtetoStatusCode.UNKNOWN, null)
        }
    }
}
