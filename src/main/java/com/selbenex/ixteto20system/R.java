package com.selbenex.ixteto20system;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int isothermGroup = 2131362395;

    public static int isothermLayout = 2131362396;
    public static int isothermSwitch = 2131362401;
    public static int isothermToggle = 2131362402;

    public static int presetGroup = 2131362754;
    public static int presetToggle = 2131362755;

    public static int rangeImage = 2131362770;
    public static int rangeText = 2131362771;

    public static int minimumText = 2131362533;
    public static int maximumText = 2131362516;

    public static int zoomText = 2131363206;

    public static int zoomGroup = 2131363202;
    public static int areaToggle = 2131361920;
    public static int spotToggle = 2131362962;
    public static int thermalToggle = 2131363069;
    public static int trackToggle = 2131363093;
    public static int visualToggle = 2131363163;

    public static int zoomButton = 2131363201;
    public static int zoomResetButton = 2131363205;
    public static int zoomToggle = 2131363207;

    public static int minusButton = 2131362534;
    public static int plusButton = 2131362740;

    public static int modeGroup = 2131362544;
    public static int nightToggle = 2131362608;
    public static int modeToggle = 2131362545;

    public static int plusButtonLayout = 2131362741;
    public static int fireButton = 2131362238;
    public static int personButton = 2131362713;

    public static int sliderView = 2131362932;
    public static int tapView = 2131363040;
    public static int areaView = 2131361921;
    public static int spotView = 2131362963;
    public static int temperatureText = 2131363045;
    public static int zoomInButton = 2131363203;
    public static int zoomOutButton = 2131363204;
    public static int ffcButton = 2131362229;
  }

  public static final class layout {
    private layout() {}
    public static int fragment_overlay_max = 2131558509;

    public static int fragment_pillbar_max4n = 2131558525;
    public static int fragment_pillbar_max4t = 2131558526;
  }

  public static final class string {
    private string() {}

    public static int accessory_drop = 2131951645;
    public static int night_mode = 2131967471;
    public static int thermal_palette_tint = 2131971143;
    public static int thermal_palette_medical = 2131971135;

    public static int drone_flight_mode_smooth = 2131954303;
    public static int drone_flight_mode_sport = 2131954304;

    public static int obstacle_landing = 2131967519;

    public static int radio_frequency_band_two_four_five_two = 2131968147;
    public static int radio_frequency_band_nine_hundred = 2131968143;
    public static int radio_frequency_band_five_two_five_eight = 2131968141;

    public static int battery_swap = 2131952119;

    public static int alert_camera_power = 2131951886;
    public static int alert_gimbal_error = 2131951899;
    public static int alert_radio_error = 2131951920;
    public static int alert_rotor_error = 2131951922;
    public static int alert_vision_horizontal = 2131951926;
    public static int alert_vision_vertical = 2131951927;
    public static int alert_imu_start = 2131951906;
    public static int alert_laser_error = 2131951907;
    public static int alert_gps_error = 2131951902;
    public static int alert_battery_invalid = 2131951878;
    public static int alert_battery_critical = 2131951875;
    public static int alert_gimbal_required = 2131951901;
    public static int alert_gimbal_hot = 2131951900;
  }
}
