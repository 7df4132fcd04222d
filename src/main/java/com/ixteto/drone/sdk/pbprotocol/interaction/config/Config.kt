package com.ixteto.drone.sdk.pbprotocol.interaction.config

import com.ixteto.drone.sdk.SDKConfig

/**
 * All five fields are var and take part in the generated equals and hashCode. Changing one after
 * the object is stored as a map key or set element makes it unreachable there.
 */
data class Config(var protocol: String, var ip: String, var port: Int, var sendPort: Int, var packetSize: Int) {
  /**
   * The non-const ports read SDKConfig.isSingle() and isRunOnDrone8475 once, when this companion is
   * first initialized. Changing those flags afterwards does not change the ports.
   */
  companion object {
    /**
     * pg服务器地址, 一般用于DGC
     */
    const val IP = "127.0.0.1"

    const val DRONE_IP = "192.168.1.1"

    /**
     * 数据收发方式为UDP
     */
    const val PROTOCOL_UDP = "UDP"

    /**
     * 数据发送默认包长8k
     */
    const val PACKAGE_SIZE_DEFAULT = 8 * 1024

    /**
     *  DGC端发送接收DRONE端数据的端口（基站, 上/下/隐藏）
     *  !单控: 18180
     *  !双控: 18080
     */
    val REMOTE_PORT = if (SDKConfig.isSingle()) 18180 else 18080

    /**
     *  DGC端发送给DRONE端数据的端口（基站, 上/下/隐藏）
     * !单控: 18170
     * !双控: 18070
     */
    val REMOTE_SEND_PORT = if (SDKConfig.isSingle()) 18170 else 18070

    /**
     *  单控模式发送接收DRONE端数据的端口
     */
    const val AT_REMOTE_PORT = 18020

    /**
     *  单控模式发送给DRONE端数据的端口
     */
    const val AT_REMOTE_SEND_PORT = 18240

    /**
     * RC端发送接收DRONE端透传数据的端口
     */
    const val RC_HIDDEN_PORT = 19052

    /**
     * RC端发送给DRONE端透传数据的端口
     */
    const val RC_HIDDEN_SEND_PORT = 19051

    /**
     * Drone端发送接收<<DGC, RC>端数据的端口（基站, 上/下/隐藏）
     *  !单控: 18120
     *  !双控: 18020
     */
    val DRONE_PORT = if (!SDKConfig.isSingle() && !SDKConfig.isRunOnDrone8475()) 18020 else 18120

    /**
     * Drone端发送接收Lte服务器端（基站）数据的端口
     */
    const val DF_BASE_STATION_PORT = 18186

    /**
     * Drone端发送lte服务器（基站）数据的端口
     */
    const val DF_BASE_STATION_SEND_PORT = 18176

    /**
     * Drone端发送给全部控制端数据的端口
     */
    var DRONE_SEND_PORT = if (SDKConfig.isRunOnDrone8475()){
      // isRunOnDrone8475 is tested first, so it takes precedence over isSingle. Unlike the other
      // ports, this one is a var and can be reassigned at runtime.
      18010
    } else if (SDKConfig.isSingle()) 18110 else 28001


    /**
     *  DGC端发送接收DRONE端升级数据的端口
     */
    const val UPGRADE_REMOTE_PORT = 18122

    /**
     *  DGC端发送给DRONE端升级数据的端口
     */
    const val UPGRADE_REMOTE_SEND_PORT = 17010

    /**
     *  DRONE端基站升级发送给DGC端升级数据的端口
     */
    val UPGRADE_DRONE_PORT = if (SDKConfig.isSingle()) 18121 else 18021

    /**
     *  DRONE端接收DGC端升级数据的端口
     */
    val UPGRADE_DRONE_SEND_PORT = if (SDKConfig.isSingle()) 17011 else 27002

    /**
     *  DRONE端发送接收LTE升级数据的端口
     */
    const val DF_BASE_STATION_UPGRADE_PORT = 18021

    /**
     *  DRONE端发送LTE升级数据的端口
     */
    const val DF_BASE_STATION_UPGRADE_SEND_PORT = 17016

    /**
     *  单控模式发送给DRONE端数据的端口
     */
    const val SWITCH_MODE_SEND_PORT = 18150

    /**
     *  单控模式发送接收DRONE端数据的端口
     */
    const val SWITCH_MODE_PORT = 18151

    /**
     *  RC强制升级DRONE端接收端口
     */
    const val RC_HIDDEN_FORCE_PORT = 18123

    /**
     *  RC强制升级送给DRONE端发送端口
     */
    const val RC_HIDDEN_FORCE_SEND_PORT = 18113

    /**
     *  基站RC爬迁到2603dts发给C
     */
    const val RC_HIDDEN_REDIRECT_PORT = 18182

    /**
     *  基站RC爬迁到2603dts发给DRONE
     */
    const val RC_HIDDEN_REDIRECT_SEND_PORT = 18172

    const val DF_BASE_STATION_FILE_PORT = 13086
  }
}
