/*
 * Gives each protocol message a fixed numeric ID as a short constant, grouped by feature: logging,
 * binding, app sync, base station, buttons, frequency, upgrade, file transfer, video, AI, gimbal,
 * flight controller and remote ID. Fields of an interface are implicitly public static final, so
 * callers read them as MsgType.X or inherit them by implementing the interface. They are
 * compile-time constants, so a changed value only reaches callers once those callers are
 * recompiled. Every value here fits in a signed short, and the largest is 0x1118 (4376).
 */
package com.ixteto.IxtetoNet2.constant;

/**
 * MsgType 定义协议类型。
 */
public interface MsgType {

    /******************        打印SDK日志管理    *******************/
    // GCS下行消息ID
    short AU_CTRL_LOG_MANAGE = (short) 4;
    // 查找设备的在线状态消息
    short AU_ACC_HEARTBEAT = (short) 0x1100;
    // 日志上传 查询状态服务
    short AU_ZTE_LOG_TO_REQUEST = (short) 53;
    // 日志上传 停止状态服务
    short AU_ZTE_LOG_TO_STOP = (short) 54;
    // 日志上传 上报状态服务
    short AU_ZTE_LOG_TO_REPORT = (short) 55;

    /******************    Airplane GPS录制  *******************/
    short AU_CTRL_AIRPLANE_GPS_RECORD = (short) 72;

    /******************    无人机绑定    *******************/
    // 无人机绑定，控制消息：
    short AU_CTRL_AIR_REMOTE_BIND = (short) 10;

    /******************    APP 信息同步 *******************/
    //APP与终端之间的心跳信息
    short AU_CTRL_APP_HEARTBEAT = (short) 20;
    // 同步日期和时间
    short AU_CTRL_SYSTEM_DATE_AND_TIME = (short) 22;
    //获取对应飞行器参数信息
    short AU_CTRL_CAMERA_PARAM_INFO = (short) 25;
    //获取APP版本相关的信息
    short AU_CTRL_APP_VERSION_INFO = (short) 56;
    //对应透传指令
    short AU_CTRL_MSG_APP_PASSBY_MSG = (short) 57;
    //日志写控制
    short AU_CTRL_LOG_WRITE = (short) 66;
    //获取直播流的链接
    short AU_CTRL_GET_LIVEDECK_IP = (short) 74;
    /**
     * Paired with AU_CTRL_GET_LIVEDECK_IP: here the set ID (73) is one below the get ID (74).
     */
    short AU_CTRL_SET_LIVEDECK_IP = (short) 73;
    //时间同步
    short AU_CTRL_SYSTEM_TIME_SYNC = (short) 78;
    /**
     * 1550 follows the camera control IDs 1547 to 1549 defined further down, not the app sync IDs
     * around it.
     */
    short AU_CTRL_CAMERA_PARAM_INFO2 = (short) 1550;

    /******************    基站信息消息 *******************/
    // 收到基站状态信息(上行)
    short AU_BASESTATION_STATE_INFO = (short) 0x0421;

    // 基站上下行信息消息
    // 上报设置基站的经纬度(上行) 对应消息ID ：AU_CTRL_SET_BASTATION_LOCATION
    short AU_BASESTATION_LOCATION_INFO = (short) 0x0422;

    // 设置基站的经纬度(下行) 对应消息ID ：AU_BASESTATION_LOCATION_INFO
    short AU_CTRL_SET_BASTATION_LOCATION = (short) 0x0426;

    /******************      键值 *******************/
    //云台按钮 拍照录像 请求
    short AU_BUTTON_PHOTO_RECORD_REQ = (short) 1024;
    //云台按钮拍照录像 响应
    short AU_BUTTON_PHOTO_RECORD_RESP = (short) 1025;
    //云台按钮以及遥控设置参数 请求
    short AU_BUTTON_SET_PARAS_REQ = (short) 1026;
    // 云台按钮以及遥控器设置参数 响应
    short AU_BUTTON_SET_PARAS_RESP = (short) 1027;

    // 飞行控制 请求
    short AU_MAV_FLIGHT_CONTROL = (short) 1028;
    // 飞行控制 响应
    short AU_MAV_FLIGHT_CONTROL_ACK = (short) 1029;

    //云台按钮自定义功能设置请求
    short AU_CUSTOM_BUTTON_SET_FUNC = (short) 1030;
    //获取云台按钮自定义功能设置
    short AU_CUSTOM_BUTTON_GET_FUNC = (short) 1031;
    //遥控器按键序列设置
    short AU_REMOTE_DEVICE_SEQUENCE_SET_FUNC = (short) 0x013F;


    /******************    频点信息消息 *******************/
    /**
     * 上报当前频点 描述：配对过程中收到的遥控器的响应信息上传给控制端。 执行：上报当前频点 消息ID ：0x0800
     * */
    short AU_SIGNAL_QUERY_REP = (short) 2048;
    /**
     * One above AU_SIGNAL_QUERY_REP (2048 and 2049), so code that dispatches on them must keep the
     * two apart.
     */
    short AU_SIGNAL_QUERY_REP1 = (short) 2049;

    /**
     * Request/response pairs in this block use an even request ID and the next odd value for the
     * response, here 2050 and 2051.
     */
    short AU_FREQ_SET_REQ = (short) 2050;
    short AU_FREQ_SET_RESP = (short) 2051;
    //主动对频点
    short AU_MATCH_FREQ_STATUS_REPORT = (short) 2068;



    /******************    硬件升级信息消息 *******************/
    short AU_UPGRADE_DEVICE_INFO_REQ = (short) 0x0300;
    /**
     * The upgrade IDs run from 0x0300 to 0x0308, but 0x0304, 0x0306 and 0x0307 are not used.
     */
    short AU_UPGRADE_DEVICE_INFO_RESP = (short) 0x0301;
    short AU_UPGRADE_START_REQ = (short) 0x0302;
    short AU_UPGRADE_START_RESP = (short) 0x0303;
    short AU_UPGRADE_DOWNLOAD_DATA = (short) 0x0305;
    short AU_UPGRADE_NOTIFY_PROGRESS = (short) 0x0308;

    /**
     * Its value 0x0302 (770) is the same as AU_UPGRADE_START_REQ, so a received 770 cannot tell
     * these names apart.
     */
    short AU_DEVICE_STATUS_RESP = (short) 0x0302;


    /**
     * Alias of AU_DEVICE_STATUS_RESP, so three names share 770 here. A switch may list 770 only
     * once, because Java rejects duplicate case labels even under different names.
     */
    short AU_UPGRADE_SINGLE_REQ = AU_DEVICE_STATUS_RESP;


    /**
     * Retransmit and forced start sit at 0x0310 and 0x0311, outside the 0x0300 to 0x0308 range
     * above.
     */
    short AU_UPGRADE_RETRANSMIT = (short) 0x0310;
    short AU_UPGRADE_START_FORCE_REQ = (short) 0x0311;

    /**
     * File transfer IDs take 0x0330 to 0x0336, with 0x0334 unused.
     */
    short AU_TRANSFER_FILE_INFO_REQ = (short) 0x0330;
    short AU_TRANSFER_FILE_INFO_RESP = (short) 0x0331;
    short AU_TRANSFER_FILE_DATA = (short) 0x0332;
    short AU_TRANSFER_NOTIFY_PROGRESS = (short) 0x0333;
    short AU_TRANSFER_ADVERT_WINDOW = (short) 0x0335;

    short AU_TRANSFER_NOTIFY_PROGRESS_REQ = (short) 0x0336;

    //视频播放信息
    short AU_VIDEO_PLAY = (short) 0x0200;
    /**
     * The video play and stop acks follow their requests by one (0x0200/0x0201 and 0x0204/0x0205).
     */
    short AU_VIDEO_PLAY_ACK = (short) 0x0201;
    short AU_VIDEO_STOP = (short) 0x0204;
    short AU_VIDEO_STOP_ACK = (short) 0x0205;


    /**
     * 0x1112 (4370) falls inside the decimal remote ID block below, between 4369 and 4372.
     */
    short AU_SELF_ID_SETUP = (short) 0x1112;
    short AU_SELF_ID_ACK = (short) 0x1113;
    /******************    视频内容消息 *******************/

    // 遥控器获取视频传输模式
    short AU_VIDEO_GET_TRANSF_MODE_REQ = (short) 0x020F;
    // 终端响应视频传输模式及启动状态
    short AU_VIDEO_SET_TRANSF_MODE_REQ = (short) 0x0211;

    // 请求中继器上报当前视频传输速率信息
    short AU_VIDEO_GET_TRANSF_MODE = (short) 0x020E;
    // 中继器上报当前视频传输速率信息
    short AU_VIDEO_SET_TRANSF_MODE = (short) 0x0210;


    /******************    AI识别相关消息 *******************/

    short AU_MAV_IFLY_EVENT = (short) 0x0902;
    /**
     * The AI IDs fill 0x0900 to 0x0910. Command/ack use 0x0900/0x0901, while the QOAL set (0x090B)
     * and stop (0x090E) sit around the report IDs 0x090C and 0x090D.
     */
    short AU_MAV_IFLY_RADAR_INFO = (short) 0x0903;
    short AU_MAV_VISUAL_HEART = (short) 0x0907;
    short AU_MAV_IFLY_COMMAND = (short) 0x0900;


    short AU_MAV_IFLY_COMMAND_ACK = (short) 0x0901;
    short AU_MAV_IFLY_REPORT_SETTINGS = (short) 0x0904;
    short AU_MAV_IFLY_REPORT_QOAL_AREA = (short) 0x090C;
    short AU_MAV_IFLY_REPORT_TRACK_AREA = (short) 0x090D;
    short AU_MAV_IFLY_SET_QOAL_AREA = (short) 0x090B;
    short AU_MAV_IFLY_SET_STOP_QOAL_AREA = (short) 0x090E;
    short AU_MAV_IFLY_REPORT_ORBIT_AREA = (short) 0x0910;
    short AU_MAV_IFLY_REPORT_ORBIT_STATUS = (short) 0x090F;

    /******************   AI识别云台相关消息 *******************/
    short AU_MAV_GIMBAL_CMD = (short) 330;
    /**
     * The gimbal ack is the command ID plus one (330/331).
     */
    short AU_MAV_GIMBAL_CMD_ACK = (short) 331;
    short AU_MAV_GIMBAL_GET_ANGLE = (short) 323;
    /**
     * The angle ack (325) is two above its request (323), so an ack ID cannot always be derived by
     * adding one.
     */
    short AU_MAV_GIMBAL_GET_ANGLE_ACK = (short) 325;
    short AU_MAV_GIMBAL_SET_ANGLE = (short) 326;
    short AU_MAV_GIMBAL_SET_ANGLE_SPEED = (short) 328;

    //频点和功耗问题
    // 设置频段模式
    short AU_PHONE_SET_BAND_MODE_REQ = (short) 2066;
    // 设置关机放电因子
    short AU_PHONE_POWER_SAVE_CTRL_REQ = (short) 2069;
    // 透传to phone发送modem eLog指令到手机
    short AU_PHONE_CTRL_MODEM_ELOG_REQ = (short) 2083;
    // 控制fcc mode
    short AU_PHONE_CTRL_FCC_MODE_REQ = (short) 2084;

    // LTE模组信息
    short AU_LTE_MODULE_INFO = (short) 0x080E;

    //OSD消息
    //飞控发送的命令
    short AU_MAV_FMU_COMMAND = (short) 0x0106;
    //飞控命令回应
    short AU_MAV_FMU_COMMAND_ACK = (short) 0x0107;
    //飞控固件版本信息
    short AU_MAV_FMU_HEARTBEAT = (short) 0x0100;
    //飞控固件高度信息
    short AU_MAV_FMU_HEIGHT_IMU = (short) 0x0110;
    // 飞行器的 rmsgType 的定义
    short AU_MAV_FMU_PARAM_REQUEST_READ = (short) 0x0108; // param request
    /**
     * 0x0112 is 274, which lies between the heartbeat at 0x0100 and the height message at 0x0110
     * in the same range.
     */
    short AU_MAV_FMU_RAW_GPS = (short) 0x0112;
    //东北天坐标系统
    short AU_MAV_FMU_LOCAL_POSITION_NED = (short) 0x0126;

    /**
     * Parameter reads are requested with 0x0108, values come back under 0x010B, and writes go out
     * as 0x010C.
     */
    short AU_MAV_FMU_PARAM_VALUE = (short) 0x010B;
    short AU_MAV_FMU_PARAM_SET = (short) 0x010C;

    short AU_MAV_FMU_ATTITUDE = (short) 0x0124;
    //航点设置
    short AU_MAV_FMU_WAYPOINT_SETTINGS = (short) 0x013B;

    /**
     * Hex values such as 0x134 are written with three digits and equal their four-digit forms, so
     * 0x134 is 0x0134 (308).
     */
    short AU_MAV_FMU_BAT_DATA = (short) 0x134;
    //follow me消息
    short AU_MAV_FMU_FOLLOW_ME_CURRENT = (short) 0x13A;
    //热点数据
    short AU_MAV_FMU_HOTPOINT_CURRENT = (short) 0x138;
    //航点进度
    short AU_MAV_FMU_MISSION_CURRENT = (short) 0x136;
    //航点数据
    short AU_MAV_FMU_MISSION_INFO = (short) 0x150;
    /**
     * The mission family steps by two from 0x150 to 0x15A (336 to 346).
     */
    short AU_MAV_FMU_WAYPOINT_INFO = (short) 0x152;
    //定速环绕
    short AU_MAV_FMU_ORBIT_INFO = (short) 0x156;
    short AU_MAV_FMU_CYLINDER_INFO = (short) 0x158;
    //全景数据返回
    short AU_MAV_FMU_PANORAMA_INFO = (short) 0x15A;
    //控制航点动作
    short AU_MAV_FMU_ACTION_INFO = (short) 0x154;
    // 航点数量回复
    short AU_MAV_FMU_ALL_MISSION_DATA_ACK = (short) 0x15F;
    // 所有航点数据
    short AU_MAV_FMU_ALL_MISSION_DATA = (short) 350;

    /**
     * The series carries on in decimal: 350 is 0x15E, the ack 0x15F is 351, 352 is 0x160 and 354
     * is 0x162.
     */
    short AU_MAV_FMU_GPS_TRACE_INFO = (short) 352;

    short AU_MAV_FMU_GPS_TRACE_OBJECT_DATA = (short) 354;

    /**
     * 0x0140 (320) is a second heartbeat ID, separate from AU_MAV_FMU_HEARTBEAT at 0x0100.
     */
    short AU_MAV_FMU_HEARTBEAT_EVO_2 = (short) 0x0140;

    /**
     * 394 to 399 is 0x18A to 0x18F, and 398 is not assigned.
     */
    short AU_MAV_FMU_RTK_DATA = (short) 394;

    short AU_MAV_FMU_USER_CALIBRATION = (short) 395;

    short AU_MAV_FMU_RTK_REPORT_INFO = (short) 396;

    short AU_MAV_FMU_MISSION_STATUS = (short) 397;
    short AU_MAV_FMU_ADSB_VEHICLE = (short) 399;

    //中继器
    short AU_VIDEO_RATE_INFO = (short) 0x0808;


    /**
     * 2053 is 0x0805. The parentheses and cast do not change the value.
     */
    short AU_VIDEO_BANDWIDTH_NOTIFY = (short) (2053);

    // operator
    short AU_OPERTATOR_ID_SETUP = (short) (0x110C);
    short AU_OPERTATOR_ID_ACK = (short) (0x110D);
    // finish operator
    // remoteId
    short AU_REMOTEID_HEARTBEAT = (short) (0x1109);
    /**
     * The remote ID setup IDs run 0x1109 to 0x110F (4361 to 4367), with the operator pair
     * 0x110C/0x110D inside that range.
     */
    short AU_REMOTEID_UAV_ID_SETUP = (short) (0x110A);
    short AU_REMOTEID_UAV_ID_ACK = (short) (0x110B);
    short AU_RID_DATABLOCK_SETTING = (short) (0x110E);
    short AU_RID_DATABLOCK_SETTING_ACK = (short) (0x110F);
    // finish remoteId

    short AU_MAV_FMU_SET_MOTION_DELAY_INFO = 0x16B;
    /**
     * These have no cast: an int constant that fits in a short may be assigned to a short field
     * directly, so 0x169 stays 361.
     */
    short AU_MAV_FMU_SET_TRIPOD_INFO = 0x169;
    short AU_MAV_FMU_BP_CONTINUE_FLY_INFO = 0x16C;
    short AU_MAV_FACTORY_RESET = 0x002A;
    short AU_MAV_FACTORY_RESET_ACK = 0x002B;
    /**
     * Camera control IDs are 1547 to 1549 in decimal, next to AU_CTRL_CAMERA_PARAM_INFO2 at 1550.
     */
    short AU_CAMERA_CONTROL_MSG_REQ = 1548;
    short AU_CAMERA_CONTROL_MSG_RESP = 1549;
    short AU_CAMERA_APP_PASS_THOUGH_TRACK = 1547;

    //TransParent
    short AU_TRANS_SET_PARAS_REQ = 2058;
    short AU_TRANS_INFO_REP = 2060;
    /**
     * 4360 is 0x1108 and 4358/4359 are 0x1106/0x1107, which places them in the same 0x11xx block
     * as AU_ACC_HEARTBEAT (0x1100).
     */
    short AU_TRANS_ACC_VIDIO = 4360;
    short AU_ACC_COMMAND = 4358;
    short AU_ACC_COMMAND_ACK = 4359;

    // RemoteID
    short AU_RID_DATABLOCK_STATUS_QUERY = 4368;
    /**
     * 4368 to 4376 is 0x1110 to 0x1118. Each query or enable request has its response at the next
     * value, and 4370/4371 belong to the self ID pair.
     */
    short AU_RID_DATABLOCK_STATUS_QUERY_ACK = 4369;
    short AU_RID_ENABLE_REQ = 4372;
    short AU_RID_ENABLE_RESP = 4373;
    short AU_RID_ENABLE_STATUS_REQ = 4374;
    short AU_RID_ENABLE_STATUS_RESP = 4375;
    short AU_RID_RC_POSITION_NTFY = 4376;
}
