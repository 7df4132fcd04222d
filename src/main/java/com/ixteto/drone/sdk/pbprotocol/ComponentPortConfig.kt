package com.ixteto.drone.sdk.pbprotocol

// 定义一个数据类来存储端口配置
data class ComponentPortConfig(val sendPort: Int, val receivePort: Int)
