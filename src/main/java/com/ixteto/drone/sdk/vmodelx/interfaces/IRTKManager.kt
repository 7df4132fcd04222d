package com.ixteto.drone.sdk.vmodelx.interfaces

import androidx.lifecycle.MutableLiveData
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NestRtkStatusNotifyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NetRtkConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalModeEnum
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * This is an abstract class rather than an interface so that the shared state fields below can
 * hold default values.
 */
abstract class IRTKManager {

    /**
     * Starts at the numeric value of NotLoggedIn.
     */
    @Deprecated("use loginState()")
    var loginStatue = AtomicInteger(RTKLoginStatusEnum.NotLoggedIn.value)

    /**
     * Defaults to false until an implementation sets it.
     */
    var isQianxun = false

    var isConnected: Boolean = false

    /**
     * Starts as UNKNOWN until a signal source is chosen.
     */
    var rtkSignalEnum: RTKSignalEnum = RTKSignalEnum.UNKNOWN

    var rtkSwitchModeEnum: RTKSignalModeEnum = RTKSignalModeEnum.ALL_SINGLE_MODE

    /**
     * Holds no value until the first report is posted.
     */
    val rtkReportBean = MutableLiveData<RtkReportBean>()

    /**
     * One MutableStateFlow, seeded with loginState() on first read, that every read returns, so
     * collectors see each later login state set on it.
     */
    val loginStateFlow by lazy { MutableStateFlow(loginState()) }

    /**
     * Because this member is internal, it can only be overridden inside this module. That keeps
     * concrete subclasses within the module.
     */
    internal abstract fun initRtk()

    abstract fun authNetRtk(
        address: String,
        port: Int,
        account: String,
        password: String,
        mountPoint: String,
        isQianxun: Boolean,
        callback: RTKAuthoCallback
    )

    @Deprecated("use authNetRtk")
    abstract fun autherNetRtk(
        userName: String,
        password: String,
        mountPoint: String,
        callback: RTKAuthoCallback

    )

    /**
     * loginStateFlow starts from this value.
     */
    abstract fun loginState(): RTKLoginStatusEnum

    abstract fun autherQianxunRtk(
        key: String,
        secret: String,
        deviceType: String,
        deviceId: String,
        callback: RTKAuthoCallback
    )

    /**
     * Sets the account for the apn connection
     *
     * @param domainName
     * @param userName
     * @param password
     * @param callback
     */
    abstract fun setAPNAccount(
        domainName: String,
        userName: String,
        password: String,
        callback: CommonCallbacks.CompletionCallback
    )


    /**
     * Sets the account for the ntrip connection
     *
     * @param domainName
     * @param userName
     * @param password
     * @param mountPoint
     * @param port
     */
    abstract fun setNtripAccount(
        domainName: String,
        userName: String,
        password: String,
        mountPoint: String,
        port: Int,
        callback: CommonCallbacks.CompletionCallback,
        retryCount: Int? = 5
    )


    /**
     * @mHost server host
     * @mPort server port
     * @userName Name set on the management side of the Ixteto
     * @password Password set on the management side of the Ixteto
     * @mountPoint Base station name set by the management end of the Ixteto master station
     */
    abstract fun autherMobileServiceRtk(
        mHost: String,
        mPort: Int,
        userName: String,
        password: String,
        mountPoint: String,
        callback: RTKAuthoCallback,
        retryCount: Int? = 5
    )


    /**
     * mobile Network connection mode switching RTK location
     *
     * @param rtkSignalEnum Signal source selection, default rtk load ixteto account
     * @param callback      Result callback
     */
    abstract fun switchRTKSignalEnum(
        rtkSignalEnum: RTKSignalEnum,
        callback: ChangeRTKConfigCallback
    )


    /**
     * mobile Network connection mode switching RTK location
     *
     * @param isEnabled switch
     * @param callback  Result callback
     */
    abstract fun enableRTKLocation(
        isEnabled: Boolean,
        callback: ChangeRTKConfigCallback
    )

    //Obtain the current state of RTK
    abstract fun isenableRTKLocation(): Boolean


    /**
     * Properly switching RTK Master modes
     *
     * @param rtkSwitchModeEnum Basemap switch method
     */
    abstract fun switchRTKSignalMode(
        rtkSwitchModeEnum: RTKSignalModeEnum,
        callback: ChangeRTKConfigCallback
    )


    /**
     * Nest Connection switching RTK base station
     */
    abstract fun switchNestRtkMode(
        rtkLat: Double,
        rtkLng: Double,
        altitude: Double
    )

    //get RTK current configure
    abstract fun getNetRtkConfig(): NetRtkConfig?

    //Update rtk base station configure
    abstract fun updateNetRtkType(
        isQianxun: Boolean,
        mHost: String,
        mPort: Int?,
        callback: ChangeRTKConfigCallback
    )

    abstract fun updateDroneConnected(isConnected: Boolean)

    /**
     * Callbacks are unregistered by reference, so pass the same instance that was registered.
     */
    abstract fun registerRtkInfoCallBack(mRtkCallBackReportInfo: RTKReportInfoCallback)
    abstract fun unRegisterRtkInfoCallBack(mRtkCallBackReportInfo: RTKReportInfoCallback)

    //Drone disconnection
    abstract fun closeCurrentRtk(callback: CommonCallbacks.CompletionCallback)

    //Get RTK stored mqtt account information
    abstract fun autoConnectRTKAccount(): Boolean

    //Cancel automatically connect to the current stored account
    abstract fun setAutoConnectRTKAccount(isAutoConnect: Boolean)


    //connect again
    abstract fun reConnect(callback: CommonCallbacks.CompletionCallback)

    /**
     * Mqtt login interface
     */
    abstract fun loginMqtt(
        domainName: String,
        userName: String,
        password: String,
        callback: CommonCallbacks.CompletionCallback,
        retryCount: Int? = 5
    )

    abstract fun onDeviceDestroy()

    /**
     * onRtkInitialFailed is the only member with a default body. Every other callback must be
     * implemented.
     */
    interface RTKReportInfoCallback {
        fun onRtkReportInfo(reportInfo: RtkReportBean)

        fun onNestRtkReportInfo(nestRtkReportInfo: NestRtkStatusNotifyBean)

        fun onRtkUnConnected(singnalEnum: RTKSignalEnum)

        fun onRtkMountPointList(list: ArrayList<String>)

        fun onRtkIniComplement()

        // The empty default body lets implementers ignore init failures.
        fun onRtkInitialFailed(error: IIxtetoCode, msg: String?) {

        }
    }

    interface RTKAuthoCallback {
        fun onRtkAuthorSuccess()
        /**
         * msg defaults to null, so handlers must accept a missing message.
         */
        fun onFailure(code: IIxtetoCode, msg: String? = null)
    }

    interface ChangeRTKConfigCallback {
        fun onUpdateConfigSuccess()
        fun onUpdateConfigFailure(error: IIxtetoCode, msg: String)

        /**
         * Deprecated, but it has no default body, so implementers must still provide it.
         */
        @Deprecated("use onUpdateConfigSuccess")
        fun onNeedAuterInfo(singnalEnum: RTKSignalEnum, isQianxun: Boolean)
    }
}
