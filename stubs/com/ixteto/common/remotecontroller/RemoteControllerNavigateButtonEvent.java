// Stand-in for com.ixteto.common.remotecontroller.RemoteControllerNavigateButtonEvent of the older drone SDK generation, which no registry serves.
package com.ixteto.common.remotecontroller;

public enum RemoteControllerNavigateButtonEvent {
    CUSTOM_BUTTON_SHORT_A, CUSTOM_BUTTON_LONG_A, CUSTOM_BUTTON_SHORT_B, CUSTOM_BUTTON_LONG_B, CUSTOM_WHEEL_LEFT_SLIDE, CUSTOM_WHEEL_RIGHT_SLIDE, ZOOM_IN, ZOOM_OUT
}
