/*
 * Enumerates the states an OTA upgrade passes through. Each state has a coarse status string such
 * as idle, in_progress, ok or failed, a finer subStatus, a numeric code and a Chinese description.
 * The predicates group the constants by phase or outcome, and isFinish decides by status alone.
 * step() splits the states into a download step and an upgrade step. The constants also carry
 * mutable progress and errorMessage fields that callers fill in while reporting.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.enums

import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeErrorMessage

/**
 * des is a var, so assigning it changes the description for every user of that constant.
 */
enum class OTAUpgradeProgressState(
    val status: String,
    val subStatus: String,
    val code: Int,
    var des: String
) {


    /**
     * Codes are not unique: IDLE and SENT both use 0, so a lookup by code cannot tell them apart.
     */
    IDLE("idle", "idle", 0, "空闲"),

    Cancelled("canceled", "canceled", 1, "取消或终止"),

    PAUSED("paused", "paused", 4, "暂停"),

    REJECTED("rejected", "rejected", 5, "拒绝"),

    SENT("sent", "sent", 0, "已下发"),

    /**
     * TIMEOUT counts as finished through its status but is not among the isFailed states.
     */
    TIMEOUT("timeout", "timeout", 7, "超时"),

    //升级中
    IN_PROGRESS("in_progress", "in_progress", 3, "进行中"),

    //升级条件检查
    CONDITION_CHECK("in_progress", "CONDITION_CHECK", 101, "升级条件检查"),

    //升级条件检查完成
    CONDITION_CHECK_COMPLETED("in_progress", "CONDITION_CHECK_COMPLETED", 102, "升级条件检查完成"),

    //传输模式切换
    MODE_CHANGE("in_progress", "MODE_CHANGE", 103, "传输模式切换"),

    //传输模式切换完成
    MODE_CHANGE_COMPLETED("in_progress", "MODE_CHANGE_COMPLETED", 104, "传输模式切换完成"),

    //下位机 开始升级文件上传
    START_UPLOAD("in_progress", "", 105, "升级文件开始上传"),

    //下位机 升级文件上传
    UPLOADING("in_progress", "UPLOADING_DRONE", 106, "升级文件上传中"),

    //下位机 升级文件上传完成
    UPLOAD_COMPLETED("in_progress", "UPLOAD_SUCCESS_DRONE", 107, "文件上传完成"),

    //下位机 开始文件校验
    FILE_VERIFY("in_progress", "VERIFY", 108, "开始文件校验"),

    //下位机 文件校验完成
    FILE_VERIFY_COMPLETED("in_progress", "VERIFY_SUCCESS", 109, "文件校验完成"),

    //下位机 开始升级中
    START_UPGRADE("in_progress", "UPGRADING", 110, "开始升级"),

    //下位机 升级中
    UPGRADING("in_progress", "UPGRADING", 111, "升级中"),

    //正在下载
    DOWNLOADING("in_progress", "DOWNLOADING", 115, "下载中"),

    //下载完成
    DOWNLOAD_COMPLETED("in_progress", "DOWNLOAD_SUCCESS", 116, "下载完成"),

    /**
     * OK uses code 200, while the other ok-status states use 112 and 113; only UPGRADE_SUCCESS
     * passes isSuccess.
     */
    OK("ok", "ok", 200, "执行成功"),

    //下位机 升级成功
    UPGRADE_SUCCESS("ok", "UPGRADE_SUCCESS", 112, "升级成功"),

    //下位机 升级结束
    UPGRADE_COMPLETE("ok", "UPGRADE_COMPLETE", 113, "升级结束"),

    //升级失败
    UPGRADE_UNKNOWN("failed", "UPGRADE_UNKNOWN", 700114, "未知升级状态"),

    /**
     * Failure codes sit in the 700xxx range; isFailed lists most failed-status constants, but
     * UPGRADE_UNKNOWN is not among them.
     */
    OPERATION_FAILED("failed", "OPERATION_FAILED", 700413, "升级失败"),

    DOWNLOAD_FAILED("failed", "DOWNLOAD_FAILED", 700415, "下载失败"),


    //未知的升级设备类型，初始化时传递类型有误
    UPGRADE_FAILED_UNKNOWN_DEVICE_CLIENT(
        "failed", "UNKNOWN_DEVICE_CLIENT", 700418, "未知的升级设备类型，初始化时传递类型有误"
    ),

    //升级设备断开连接
    UPGRADE_FAILED_DEVICE_DISCONNECT("failed", "DEVICE_DISCONNECT", 702001, "升级设备断开连接"),

    //根据 id 未查找到设备
    UPGRADE_FAILED_DEVICE_NOT_EXIST("failed", "DEVICE_NOT_EXIST", 700420, "升级设备不存在，根据Id未能找到设备"),

    //OTA 文件检查失败
    UPGRADE_FAILED_OTA_FILE_ERROR("failed", "OTA_FILE_ERROR", 700421, "OTA 文件检查失败：不存在、长度异常、无法读取"),

    //检查升级条件失败
    UPGRADE_FAILED_CONDITION_ERROR("failed", "CONDITION_ERROR", 700422, "检查升级条件失败"),

    //进入升级模式失败
    UPGRADE_FAILED_MODE_ENTER_ERROR("failed", "MODE_ENTER_ERROR", 700423, "进入升级模式失败"),

    //切换高速模式失败
    UPGRADE_FAILED_HIGH_SPEED_ERROR("failed", "HIGH_SPEED_ERROR", 700424, "切换高速模式失败"),

    //切换正常速度模式失败
    UPGRADE_FAILED_NORMAL_SPEED_ERROR("failed", "NORMAL_SPEED_ERROR", 700425, "切换正常速度模式失败"),

    //组网 进入单机升级模式失败
    UPGRADE_FAILED_ENTER_SINGLE_UPGRADE_ERROR(
        "failed", "ENTER_SINGLE_UPGRADE_ERROR", 700426, "组网 进入单机升级模式失败"
    ),

    //组网 检查单机升级模式失败
    UPGRADE_FAILED_CHECK_SINGLE_UPGRADE_STATUS_ERROR(
        "failed", "CHECK_SINGLE_UPGRADE_STATUS_ERROR", 700427, "组网 检查单机升级模式失败"
    ),

    //上传文件失败
    UPGRADE_FAILED_UPLOAD_ERROR("failed", "UPLOAD_ERROR", 700428, "上传文件失败"),

    //通知升级服务进度失败
    UPGRADE_FAILED_TRANSFER_PROGRESS_ERROR(
        "failed", "TRANSFER_PROGRESS_ERROR", 700429, "通知升级服务进度失败"
    ),

    //升级文件 MD5 校验失败
    UPGRADE_FAILED_MD5_ERROR("failed", "MD5_ERROR", 700430, "升级文件MD5校验失败"),

    //升级执行失败
    UPGRADE_FAILED_EXECUTE_ERROR("failed", "EXECUTE_ERROR", 700431, "升级执行失败"),

    //达到最大时间后，升级状态不正确
    UPGRADE_FAILED_STATE_ERROR("failed", "TIMEOUT_ERROR", 700432, "达到最大时间后，升级状态不正确"),

    //自动任务中，无法升级
    UPGRADE_FAILED_AUTO_STATE_ERROR("failed", "AUTO_STATE_ERROR", 703006, "机巢自动任务中"),

    //飞机飞行中，无法升级
    UPGRADE_FAILED_DRONE_FLYING("failed", "DRONE_FLYING", 702005, "飞机飞行中，无法升级"),

    //飞机序列号获取失败
    UPGRADE_FAILED_DRONE_SERIAL_FAILED("failed", "DRONE_SERIAL_FAILED", 702002, "飞机序列号获取失败"),

    //正在升级中，无法开启另一个
    UPGRADE_FAILED_IS_UPGRADING("rejected", "IS_UPGRADING", 702003, "正在升级中，请勿反复升级"),
    ;


    fun isDownload(): Boolean {
        return this == DOWNLOADING || this == DOWNLOAD_COMPLETED || this == DOWNLOAD_FAILED
    }

    /**
     * Includes the finished states UPGRADE_SUCCESS and UPGRADE_COMPLETE, while isUpgrading keeps
     * only the two running ones.
     */
    fun isUpgrade(): Boolean {
        return this == START_UPGRADE || this == UPGRADING || this == UPGRADE_SUCCESS || this == UPGRADE_COMPLETE
    }

    fun isUpgrading(): Boolean {
        return this == START_UPGRADE || this == UPGRADING

    }

    fun isSuccess(): Boolean {
        return this == UPGRADE_SUCCESS
    }

    /**
     * Lists the constants one by one rather than testing status. UPGRADE_FAILED_IS_UPGRADING is
     * included although its status is rejected, so it counts as failed while isFinish returns
     * false for it.
     */
    fun isFailed(): Boolean {
        return this == OPERATION_FAILED || this == DOWNLOAD_FAILED || this == UPGRADE_FAILED_UNKNOWN_DEVICE_CLIENT || this == UPGRADE_FAILED_DEVICE_DISCONNECT || this == UPGRADE_FAILED_DEVICE_NOT_EXIST || this == UPGRADE_FAILED_OTA_FILE_ERROR || this == UPGRADE_FAILED_CONDITION_ERROR || this == UPGRADE_FAILED_MODE_ENTER_ERROR || this == UPGRADE_FAILED_HIGH_SPEED_ERROR || this == UPGRADE_FAILED_NORMAL_SPEED_ERROR || this == UPGRADE_FAILED_ENTER_SINGLE_UPGRADE_ERROR || this == UPGRADE_FAILED_CHECK_SINGLE_UPGRADE_STATUS_ERROR || this == UPGRADE_FAILED_UPLOAD_ERROR || this == UPGRADE_FAILED_TRANSFER_PROGRESS_ERROR || this == UPGRADE_FAILED_MD5_ERROR || this == UPGRADE_FAILED_EXECUTE_ERROR || this == UPGRADE_FAILED_STATE_ERROR || this == UPGRADE_FAILED_AUTO_STATE_ERROR || this == UPGRADE_FAILED_DRONE_FLYING || this == UPGRADE_FAILED_DRONE_SERIAL_FAILED || this == UPGRADE_FAILED_IS_UPGRADING
    }

    /**
     * Decides by the status string only. Every failed-status and ok-status constant is finished,
     * and so are TIMEOUT and Cancelled. REJECTED, PAUSED, IDLE, SENT and the in_progress states
     * are not.
     */
    fun isFinish() = this.status.equals("failed")
            || this.status.equals("ok")
            || this.status.equals("timeout")
            || this.status.equals("canceled")


    fun isTimeout(): Boolean {
        return this == TIMEOUT
    }

    fun isUploading(): Boolean {
        return this == UPLOADING
    }


    /**
     * An MD5 failure is grouped with the download step; every other constant, including IDLE and
     * the other failures, maps to Upgrade.
     */
    fun step(): OtaStep {
        return when (this) {
            DOWNLOADING, DOWNLOAD_COMPLETED, DOWNLOAD_FAILED, UPGRADE_FAILED_MD5_ERROR -> OtaStep.Download
            else -> OtaStep.Upgrade
        }
    }


    /**
     * Enum constants are singletons, so progress and errorMessage set on one constant are shared
     * by every holder of it until they are overwritten.
     */
    var progress: Int? = null
    var errorMessage: OTAUpgradeErrorMessage? = null
}
