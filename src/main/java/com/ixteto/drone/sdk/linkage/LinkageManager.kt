/*
 * Wraps the native channel layer behind one lazily created instance, which the caller must set up
 * with initLinkage before it asks for links. initLinkage stores the application context and starts
 * the channel proxy through attach. setLinkUrl and getLinkStatus share a flag so that the native
 * initLink runs once, before the first link call. Both attach and detach act only in single mode,
 * and only when the system property read at construction is not "1".
 */
package com.ixteto.drone.sdk.linkage

import android.content.Context
import android.os.Build
import com.ixteto.channel.IxtetoChannelJni
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.linkage.common.LinkStatus
import com.ixteto.drone.sdk.linkage.common.LinkType
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.network.ChannelProxyJni
import java.util.concurrent.atomic.AtomicBoolean

class LinkageManager private constructor() {
    companion object {
        private var instance: LinkageManager? = null
        var TAG = LinkageManager::class.java.simpleName

        /**
         * Builds the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): LinkageManager? {
            if (instance == null) {
                instance = LinkageManager()
            }
            return instance
        }

        /**
         * getInstance always sets the instance before returning it, so the non-null assertion here
         * does not fail.
         */
        fun get(): LinkageManager {
            return getInstance()!!
        }
   }
    private var mCtx: Context? = null
    var mAppType: String? = null
    private val hasInitLink = AtomicBoolean(false)

    /**
     * This is read once, when the object is built. It is "Unknown" when the property is unset on
     * API 26 and up, and null if the reflective lookup throws.
     */
    private var channelProxyDisableValue: String? =
        getSystemProperty("ro.channel.proxy.disable","Unknown" )

    init {
        if (channelProxyDisableValue != null) {
            SDKLog.i(TAG, "CHANNEL_PROXY_DISABLE value：$channelProxyDisableValue")
        } else {
            SDKLog.i(TAG, "CHANNEL_PROXY_DISABLE value not exit")
        }
    }

    /**
     * This must run before setLinkUrl or getLinkStatus, because both dereference mCtx with !! and
     * would throw if it were still null.
     */
    fun initLinkage(ctx: Context, appType: String? = null) {
        mCtx = ctx.applicationContext
        mAppType = appType
        SDKLog.i(TAG, "LinkageManger init")
        attach()
    }
    /**
     * With a property of "Unknown" or null in single mode, the proxy starts; only the exact string
     * "1" suppresses it.
     */
    fun attach() {
        if (SDKConfig.isSingle()) {
            if ("1" != channelProxyDisableValue) {
                ChannelProxyJni.startProxy()
            }else{
                SDKLog.i(TAG, "CHANNEL_PROXY_DISABLE value is 1, not starting the proxy method")
            }
        } else {
            SDKLog.i(TAG, "Mesh mode, no need channel proxy.")
        }
    }
    fun detach() {
        if (SDKConfig.isSingle()) {
            if ("1" != channelProxyDisableValue) {
                ChannelProxyJni.stopProxy()
            }else{
                SDKLog.i(TAG, "CHANNEL_PROXY_DISABLE value is 1, not stopProxy method")
            }
        } else {
            SDKLog.i(TAG, "Mesh mode, no need channel proxy.")
        }
    }
    fun setLinkUrl(
        linkType: LinkType,
        url: String,
        port: Int
    ): Int {

        SDKLog.i(TAG, "setLinkUrl: $url")

        // first set link , must call initLink first.
        if (!hasInitLink.get()) {
            IxtetoChannelJni.initLink(mCtx!!.packageName)
            hasInitLink.set(true)
        }
        // The native return code is passed back to the caller unchanged.
        return IxtetoChannelJni.setLinkUrl(linkType.value, url, port)

    }
    fun getLinkStatus(linkType: LinkType): LinkStatus {

        if (!hasInitLink.get()) {
            IxtetoChannelJni.initLink(mCtx!!.packageName)
            hasInitLink.set(true)
        }

        // Native codes outside 0–3 come back as UNKNOWN, not as an error.
        return LinkStatus.get(IxtetoChannelJni.getLinkStatus(linkType.value))
    }
    /**
     * Reads the hidden SystemProperties class through reflection. From API 26 it calls the
     * two-argument get, so defaultValue applies; below that it calls the one-argument get, and
     * defaultValue is ignored.
     */
    fun getSystemProperty(key: String, defaultValue: String): String? {
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val method = systemProperties.getMethod(
                    "get",
                    String::class.java, String::class.java
                )
                return method.invoke(
                    null,
                    key,
                    defaultValue
                ) as String?
            } else {
                val method =
                    systemProperties.getMethod("get", String::class.java)
                return method.invoke(null, key) as String?
            }
        } catch (e: Exception) {
            // Any failure, such as a missing class or method, is reported as null rather than
            // thrown.
            return null
        }
    }

}
