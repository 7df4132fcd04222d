package com.ixteto.drone.sdk.vmodelx.device

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.utils.SDKErrorUtil

/**
 * Every callback has an empty default body, so implementers override only what they need. The
 * deprecated overloads take IBaseDevice or fewer parameters. Their replacements take
 * IIxtetoDroneDevice.
 */
interface IIxtetoDroneListener {

    fun onDroneCreate(drone: IIxtetoDroneDevice) {
        //设备create监听
    }

    fun onDroneDestroy(drone: IIxtetoDroneDevice) {
        //设备destroy监听
    }

    /**
     * 设备连接状态改变监听
     * @param connected 是否连接
     */
    @Deprecated("see [onDroneChangedListener] more params")
    fun onDroneChangedListener(connected: Boolean, drone: IBaseDevice) {

    }

    /**
     * Single-flag form; the overload below reports the local and remote fetch results separately,
     * along with the device.
     */
    @Deprecated("see [onCameraAbilityFetchListener] more params")
    fun onCameraAbilityFetchListener(fetched: Boolean) {

    }

    /**
     * @param localFetched 先获取camera ability成功, 内部和nest通信成功
     * @param remoteFetched 远程获取camera ability成功
     *
     */
    fun onCameraAbilityFetchListener(localFetched: Boolean, remoteFetched: Boolean, drone: IIxtetoDroneDevice) {

    }

    /**
     * 设备连接状态改变监听
     * @param connected 是否连接
     */
    fun onDroneChangedListener(connected: Boolean, drone: IIxtetoDroneDevice) {

    }

    /**
     * 用于处理 底层sdk 异常抛出, 比如异常命令..
     * @param errorInfo 错误信息
     */
    fun onSDKErrorListener(errorInfo: SDKErrorUtil) {

    }

    /**
     * 当mainServiceValid这个key发生改变的时会回调这个方法，
     * mainServiceValid值为SDK判断，不具备可以参考的意义，
     * 该函数因为push的变化只是缓存本地的，所以所有的Key都可以监听到，
     * 这个方法用于让用户知道mainServiceValid改变。
     * 设备断开连接的时候会改变为false
     */
    @Deprecated("onMainServiceValid param with IIxtetoDroneDevice")
    fun onMainServiceValid(valid: Boolean, drone: IBaseDevice) {

    }

    /**
     * 当mainServiceValid这个key发生改变的时会回调这个方法，
     * mainServiceValid值为SDK判断，不具备可以参考的意义，
     * 该函数因为push的变化只是缓存本地的，所以所有的Key都可以监听到，
     * 这个方法用于让用户知道mainServiceValid改变。
     * 设备断开连接的时候会改变为false
     */
    fun onMainServiceValid(valid: Boolean, drone: IIxtetoDroneDevice) {

    }

    /**
     * 设备网络连接模式改变监听，蜂窝或者Wi-Fi或者其他
     * @param mode 传输模式
     */
    fun onModemModeChange(mode: ModemModeEnum) {

    }
}
