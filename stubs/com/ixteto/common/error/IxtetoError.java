// Stand-in for com.ixteto.common.error.IxtetoError of the older drone SDK generation, which no registry serves.
package com.ixteto.common.error;

public class IxtetoError {
    /** What the SDK reports for any request while no drone is attached. */
    public static final IxtetoError NOT_CONNECTED = new IxtetoError("No drone connected");
    public static final IxtetoError COMMON_TIMEOUT = new IxtetoError("Timeout");
    public static final IxtetoError SDK_MODULE_SERVICE_HAS_NOT_BEEN_INITIALIZED = new IxtetoError("Module service not initialised");
    public static final IxtetoError SDK_AUTHOR_NEED_MORE_THAN_DISABLE = new IxtetoError("SDK not validated");
    public static final IxtetoError SDK_HAS_NOT_CONNECT_TO_AIRCRAFT = new IxtetoError("Not connected to the aircraft");
    public static final IxtetoError SDK_HAS_NOT_CONNECT_TO_CAMERA = new IxtetoError("Not connected to the camera");
    public static final IxtetoError COMMAND_PARAMS_ARE_NULL = new IxtetoError("Command parameters are null");
    public static final IxtetoError COMMAND_PARAMS_ARE_INVALID = new IxtetoError("Command parameters are invalid");
    public static final IxtetoError COMMAND_PARAMS_ARE_OUT_OF_RANGE = new IxtetoError("Command parameters are out of range");
    public static final IxtetoError COMMON_PARSER_PARAMETER_FAILED = new IxtetoError("Parameter not accepted in this state");
    public static final IxtetoError RESOLUTION_OR_FPS_IS_NOT_MATCH = new IxtetoError("Resolution and frame rate do not match");
    public static final IxtetoError CAMERA_ANTI_FLICKER_ONLY_60Hz_FOR_VIDEO_FPS_OVER_100 = new IxtetoError("Only 60 Hz anti-flicker above 100 fps");
    public static final IxtetoError CAMERA_COLOR_TEMPERATURE_RANGE_OUT = new IxtetoError("Colour temperature out of range");
    public static final IxtetoError CAMERA_SET_AE_LOCK_STATE_WITH_BAD_PARAMS = new IxtetoError("Bad auto-exposure lock state");
    public static final IxtetoError CAMERA_SET_CUSTOM_PHOTO_STYLE_NOT_MATCH_METHOD = new IxtetoError("A custom photo style takes its three values");
    public static final IxtetoError CAMERA_SET_SHUTTER_NOT_ON_MANUAL_MODE = new IxtetoError("Shutter is set in manual or shutter priority mode only");
    public static final IxtetoError CAMERA_START_RECORD_NOT_ON_IDLE_STATE = new IxtetoError("Camera is not idle");
    public static final IxtetoError CAMERA_START_RECORD_NOT_ON_VIDEO_MODE = new IxtetoError("Camera is not in video mode");
    public static final IxtetoError CAMERA_TAKEN_PHOTO_NEED_NOT_ON_UNKNOWN_MODE = new IxtetoError("Camera mode unknown");
    public static final IxtetoError CAMERA_TAKEN_PHOTO_NOT_ALLOWED_IN_4KP_60FPS_H265 = new IxtetoError("No photo while recording 4K 60 fps H.265");
    public static final IxtetoError CAMERA_TAKEN_PHOTO_NOT_ON_IDLE_STATE = new IxtetoError("Camera is not idle");
    public static final IxtetoError CAMERA_THE_RESOLUTION_OR_FRAME_IS_NOT_SUPPORT = new IxtetoError("Resolution or frame rate not supported");

    private final String description;

    public IxtetoError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
