package com.selbenex.dji5system;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

public final class R {
  private R() {
  }

  public static final class drawable {
    @DrawableRes
    public static int ic_setting_simulator = 2131231397;

    private drawable() {
    }
  }

  public static final class id {
    @IdRes
    public static int areaToggle = 2131361920;

    @IdRes
    public static int areaView = 2131361921;

    @IdRes
    public static int denoiseToggle = 2131362120;

    @IdRes
    public static int ffcButton = 2131362229;

    @IdRes
    public static int fireButton = 2131362238;

    @IdRes
    public static int isothermGroup = 2131362395;

    @IdRes
    public static int isothermLayout = 2131362396;

    @IdRes
    public static int isothermSwitch = 2131362401;

    @IdRes
    public static int isothermToggle = 2131362402;

    @IdRes
    public static int maximumText = 2131362516;

    @IdRes
    public static int minimumText = 2131362533;

    @IdRes
    public static int minusButton = 2131362534;

    @IdRes
    public static int modeGroup = 2131362544;

    @IdRes
    public static int modeToggle = 2131362545;

    @IdRes
    public static int personButton = 2131362713;

    @IdRes
    public static int plusButton = 2131362740;

    @IdRes
    public static int plusButtonLayout = 2131362741;

    @IdRes
    public static int presetGroup = 2131362754;

    @IdRes
    public static int presetToggle = 2131362755;

    @IdRes
    public static int rangeImage = 2131362770;

    @IdRes
    public static int rangeText = 2131362771;

    @IdRes
    public static int sideToggle = 2131362923;

    @IdRes
    public static int sliderView = 2131362932;

    @IdRes
    public static int spotToggle = 2131362962;

    @IdRes
    public static int spotView = 2131362963;

    @IdRes
    public static int spotlightButton = 2131362964;

    @IdRes
    public static int tapView = 2131363040;

    @IdRes
    public static int temperatureText = 2131363045;

    @IdRes
    public static int thermalToggle = 2131363069;

    @IdRes
    public static int thermalZoomButton = 2131363070;

    @IdRes
    public static int trackToggle = 2131363093;

    @IdRes
    public static int wideToggle = 2131363186;

    @IdRes
    public static int zoomButton = 2131363201;

    @IdRes
    public static int zoomGroup = 2131363202;

    @IdRes
    public static int zoomInButton = 2131363203;

    @IdRes
    public static int zoomOutButton = 2131363204;

    @IdRes
    public static int zoomResetButton = 2131363205;

    @IdRes
    public static int zoomText = 2131363206;

    @IdRes
    public static int zoomToggle = 2131363207;

    private id() {
    }
  }

  public static final class layout {
    @LayoutRes
    public static int fragment_overlay_rangefinder = 2131558512;

    @LayoutRes
    public static int fragment_overlay_thermal = 2131558514;

    @LayoutRes
    public static int fragment_pillbar_h20n = 2131558518;

    @LayoutRes
    public static int fragment_pillbar_h30 = 2131558519;

    @LayoutRes
    public static int fragment_pillbar_h30t = 2131558520;

    @LayoutRes
    public static int fragment_pillbar_m3e = 2131558521;

    @LayoutRes
    public static int fragment_pillbar_m3t = 2131558522;

    @LayoutRes
    public static int fragment_pillbar_m4e = 2131558523;

    @LayoutRes
    public static int fragment_pillbar_m4t = 2131558524;

    @LayoutRes
    public static int fragment_pillbar_mini4 = 2131558527;

    @LayoutRes
    public static int fragment_pillbar_rangefinder = 2131558528;

    @LayoutRes
    public static int fragment_pillbar_thermal = 2131558529;

    private layout() {
    }
  }

  public static final class string {
    @StringRes
    public static int alert_bad_camera = 2131951872;

    @StringRes
    public static int alert_dsr_mode = 2131951893;

    @StringRes
    public static int alert_not_activated = 2131951918;

    @StringRes
    public static int alert_not_photo_size_bug = 2131951919;

    @StringRes
    public static int cellular_aircraft = 2131952284;

    @StringRes
    public static int cellular_denied = 2131952285;

    @StringRes
    public static int cellular_level = 2131952286;

    @StringRes
    public static int cellular_missing = 2131952287;

    @StringRes
    public static int cellular_remote = 2131952288;

    @StringRes
    public static int cellular_roaming = 2131952289;

    @StringRes
    public static int cellular_server = 2131952290;

    @StringRes
    public static int cellular_transmission = 2131952291;

    @StringRes
    public static int cellular_update = 2131952292;

    @StringRes
    public static int color_calibration = 2131952432;

    @StringRes
    public static int drone_rth_sloped = 2131954420;

    @StringRes
    public static int generic_accessory_custom_button_mapping = 2131960725;

    @StringRes
    public static int generic_accessory_custom_buttons = 2131960726;

    @StringRes
    public static int generic_accessory_drop_marker = 2131960727;

    @StringRes
    public static int generic_accessory_pill_button_settings = 2131960728;

    @StringRes
    public static int generic_accessory_test_button_action = 2131960729;

    @StringRes
    public static int generic_accessory_test_button_action_button = 2131960730;

    @StringRes
    public static int generic_accessory_unlock_button = 2131960731;

    @StringRes
    public static int generic_accessory_unlock_hold_reminder = 2131960732;

    @StringRes
    public static int image_format_raw_8_bit = 2131965042;

    @StringRes
    public static int led_power = 2131965136;

    @StringRes
    public static int obstacle_precision = 2131967523;

    @StringRes
    public static int obstacle_vision = 2131967532;

    @StringRes
    public static int radio_data_rate = 2131968130;

    @StringRes
    public static int radio_downlink_bandwidth_five = 2131968132;

    @StringRes
    public static int radio_frequency_band_multi = 2131968142;

    @StringRes
    public static int radio_frequency_band_one_four = 2131968144;

    @StringRes
    public static int radio_frequency_band_sub_two = 2131968145;

    @StringRes
    public static int radio_noise = 2131968148;

    @StringRes
    public static int remote_button_5d = 2131968388;

    @StringRes
    public static int remote_button_5d_down = 2131968389;

    @StringRes
    public static int remote_button_5d_left = 2131968390;

    @StringRes
    public static int remote_button_5d_right = 2131968391;

    @StringRes
    public static int remote_button_5d_tap = 2131968392;

    @StringRes
    public static int remote_button_5d_up = 2131968393;

    @StringRes
    public static int remote_button_c3 = 2131968396;

    @StringRes
    public static int remote_button_l1 = 2131968397;

    @StringRes
    public static int remote_button_l2 = 2131968398;

    @StringRes
    public static int remote_button_l3 = 2131968399;

    @StringRes
    public static int remote_button_left = 2131968400;

    @StringRes
    public static int remote_button_r1 = 2131968401;

    @StringRes
    public static int remote_button_r2 = 2131968402;

    @StringRes
    public static int remote_button_r3 = 2131968403;

    @StringRes
    public static int remote_button_right = 2131968404;

    @StringRes
    public static int simulator = 2131970344;

    @StringRes
    public static int speaker_volume = 2131970472;

    @StringRes
    public static int thermal_upscale = 2131971158;

    @StringRes
    public static int video_bitrate = 2131971720;

    @StringRes
    public static int video_prerecord = 2131971726;

    private string() {
    }
  }
}
