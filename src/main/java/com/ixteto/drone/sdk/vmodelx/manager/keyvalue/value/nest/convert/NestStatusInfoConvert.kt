/*
 * Converts nest status notifications in both directions, between the protobuf NestStatusNtfy
 * carried inside a protobuf Any and the NestStatusInfoBean object graph, and also to and from JSON
 * through Gson. Outbound, pack fills a NestStatusNtfy builder through ReflectUtil and wraps the
 * result with AnyUtil.packMessage. Inbound, unpack rebuilds each sub-status object by hand from
 * the unpacked message. A field added to the proto therefore reaches the bean on unpack only if a
 * constructor argument is added here. Each call creates its own Gson instance and builder, so
 * calls share no state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestStatusNtfy

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.AtmosStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.BatteryStandbyStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.BatteryStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.ChargeStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.FanStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.LedStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.MotorStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.MpuStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestStatusInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.PowerStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.SystemMode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.TecStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.TemperatureStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.WaterStatus
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestStatusInfoConvert : IIxtetoConverter<NestStatusInfoBean, NestStatusNtfy>() {

    /**
     * Parses with a fresh Gson, which matches JSON keys to the bean's declared field names by
     * default, so keys must be spelled like bat_stby or sys_mode.
     */
    override fun fromJsonStr(str: String): NestStatusInfoBean {
        return Gson().fromJson(str, NestStatusInfoBean::class.java)
    }

    /**
     * Serializes a default-constructed bean to give a JSON template of its initial values; Gson
     * leaves out fields that are null by default.
     */
    override fun getJsonStr(): String {
        return Gson().toJson(NestStatusInfoBean())
    }

    /**
     * Hands the bean and a fresh builder, along with their runtime classes, to
     * ReflectUtil.evaluationToProto, then builds the message and packs it into an Any with
     * AnyUtil.packMessage.
     */
    override fun pack(bean: NestStatusInfoBean): Any? = NestStatusNtfy
            .newBuilder().let {
                ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
                it.build()
            }?.let { AnyUtil.packMessage(it) }

    /**
     * Yields null when message is null or unpackMessage gives null. Otherwise the return inside
     * run exits unpack directly with the filled bean, so the trailing return null is reached only
     * on those two paths.
     */
    override fun unpack(message: Any?): NestStatusInfoBean? {
        message?.unpackMessage(NestStatusNtfy::class.java)?.run {
            return NestStatusInfoBean().apply {
                // Inside apply the bean is the nearest receiver, so this@run is needed wherever
                // the bean has a property with the same name as the message getter; without it,
                // power would read the bean's own field.
                power = PowerStatus(
                    this@run.power.errCode,
                    this@run.power.status
                )
                // Arguments are positional, so they must follow each status class's constructor
                // order; if two swapped parameters share a type, the code still compiles and the
                // values land in the wrong fields.
                uav = BatteryStatus(
                    this@run.uav.errCode, this@run.uav.powerStatus, this@run.uav.posStatus, this@run.uav.chargeStatus
                )
                // chg0 and chg1 are built the same way from two separate charger sub-messages; a
                // sub-message absent on the wire comes back as protobuf's default instance, so its
                // fields arrive as zero values rather than null.
                chg0 = ChargeStatus(
                    this@run.chg0.errCode, this@run.chg0.status, this@run.chg0.ibusLimit, this@run.chg0.ibatLimit, this@run.chg0.vbus,
                    this@run.chg0.vbat, this@run.chg0.ibus, this@run.chg0.ibat
                )
                chg1 = ChargeStatus(
                    this@run.chg1.errCode, this@run.chg1.status, this@run.chg1.ibusLimit, this@run.chg1.ibatLimit, this@run.chg1.vbus,
                    this@run.chg1.vbat, this@run.chg1.ibus, this@run.chg1.ibat
                )
                // batStby, sysMode and fanStatus resolve to the message getters without this@run
                // because the bean names its fields bat_stby, sys_mode and fan_status, as long as
                // it has no property of the same camelCase name.
                bat_stby = BatteryStandbyStatus(
                    batStby.errCode
                )
                motor = MotorStatus(
                    this@run.motor.errCode
                )
                temp0 = TemperatureStatus(
                    this@run.temp0.errCode, this@run.temp0.temperature, this@run.temp0.humidity, this@run.temp0.surfaceTemperature
                )
                temp1 = TemperatureStatus(
                    this@run.temp1.errCode, this@run.temp1.temperature, this@run.temp1.humidity, this@run.temp1.surfaceTemperature
                )
                atmos = AtmosStatus(
                    this@run.atmos.errCode, this@run.atmos.pressure, this@run.atmos.temperature, this@run.atmos.humidity, this@run.atmos.windSpeed,
                    this@run.atmos.windDir, this@run.atmos.rainfall
                )
                mpu = MpuStatus(
                    this@run.mpu.errCode, this@run.mpu.alarmFlag
                )
                water = WaterStatus(
                    this@run.water.errCode, this@run.water.alarmFlag
                )
                // TecStatus takes 29 values in exactly this order, so adding or reordering a TEC
                // field means editing both this list and the TecStatus constructor.
                tec = TecStatus(
                    this@run.tec.errCode, this@run.tec.alertCode, this@run.tec.workSta, this@run.tec.ifanSta, this@run.tec.efanSta, this@run.tec.cmpSta,
                    this@run.tec.iwTemp, this@run.tec.pumpSta, this@run.tec.extTemp, this@run.tec.cdsTemp, this@run.tec.evatTemp, this@run.tec.ifanRpm,
                    this@run.tec.efanRpm, this@run.tec.acInVol, this@run.tec.dcInVol, this@run.tec.acCurrent, this@run.tec.devRuntime, this@run.tec.cmpRuntime,
                    this@run.tec.ifanRuntime, this@run.tec.cmpRunCnt, this@run.tec.dcCurrent, this@run.tec.dcWatt, this@run.tec.acWatt, this@run.tec.srfgrtCap,
                    this@run.tec.tec1BaseCurrent, this@run.tec.tec1Current, this@run.tec.tec2BaseCurrent, this@run.tec.tec2Current, this@run.tec.duty
                )
                led = LedStatus(
                    this@run.led.landLed
                )
                sys_mode = SystemMode(
                    sysMode.autoMode, sysMode.chgMode
                )
                // The fan sub-message exposes errorCode where the other sub-messages here use
                // errCode.
                fan_status = FanStatus(
                    fanStatus.errorCode,fanStatus.fan1234RpmPercent,fanStatus.fan56RpmPercent,fanStatus.fan78RpmPercent,fanStatus.rpmList
                )
            }
        }
        return null
    }

    /**
     * Reports ANY_DATA, which matches pack and unpack carrying the payload as a protobuf Any.
     */
    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA

}
