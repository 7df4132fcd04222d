package com.selbenex.dji5system.model.remotecontroller

/**
 * 自定义按键 ID 定义
 */
object CustomButtonIds {

    // R1按键: R1
    const val CUSTOM_BUTTON_R1 = "custom_button_r1"

    // R2按键: R2
    const val CUSTOM_BUTTON_R2 = "custom_button_r2"

    // R3按键: R3
    const val CUSTOM_BUTTON_R3 = "custom_button_r3"

    // L1按键: L1
    const val CUSTOM_BUTTON_L1 = "custom_button_l1"

    // L2按键: L2
    const val CUSTOM_BUTTON_L2 = "custom_button_l2"

    // L3按键: L3
    const val CUSTOM_BUTTON_L3 = "custom_button_l3"

    // C1按键: C1
    const val CUSTOM_BUTTON_C1 = "custom_button_c1"

    // C2按键: C2
    const val CUSTOM_BUTTON_C2 = "custom_button_c2"

    // C3按键: C3
    const val CUSTOM_BUTTON_C3 = "custom_button_c3"

    // 5D按键-下: 5D方向键-下
    const val CUSTOM_BUTTON_5D_DOWN = "custom_button_5d_down"

    // 5D按键-上: 5D方向键-上
    const val CUSTOM_BUTTON_5D_UP = "custom_button_5d_up"

    // 5D按键-右: 5D方向键-右
    const val CUSTOM_BUTTON_5D_RIGHT = "custom_button_5d_right"

    // 5D按键-左: 5D方向键-左
    const val CUSTOM_BUTTON_5D_LEFT = "custom_button_5d_left"

    // 5D按键-确认: 5D方向键-确认
    const val CUSTOM_BUTTON_5D_TAP = "custom_button_5d_tap"

}
