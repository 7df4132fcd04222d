/*
 * Keeps a process-wide map from component id to a pair of send and receive ports. Setting an id
 * again replaces its earlier pair, and looking up an unregistered id returns a new
 * ComponentPortConfig(0, 0) rather than null.
 */
package com.ixteto.drone.sdk.pbprotocol

import kotlin.ranges.IntRange

object PortConfigManager {

    // 使用一个 MutableMap 存储端口配置
    private val portConfigs = mutableMapOf<Int, ComponentPortConfig>()

    // 设置配置方法
    fun setConfigForComponent(type: Int, config: ComponentPortConfig) {
        portConfigs[type] = config
    }

    // 为连续范围的组件设置相同的配置
    private fun setSharedConfigForRange(range: IntRange, config: ComponentPortConfig) {
        for (id in range) {
            portConfigs[id] = config
        }
    }

    // 获取配置方法
    fun getConfigForComponentId(componentId: Int): ComponentPortConfig {
        return portConfigs[componentId] ?: ComponentPortConfig(0, 0) // 默认配置为 (0, 0)
    }
}
