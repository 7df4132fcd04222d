/*
 * Holds gimbal command names; it only has a private constructor.
 */
package com.ixteto.IxtetoNet2.aircraft.gimbal.util;

/**
 * Description : 记录云台指令名字
 */

public final class GimbalCmdName {
    private GimbalCmdName() {
    }
}
