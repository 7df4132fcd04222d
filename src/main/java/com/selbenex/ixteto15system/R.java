package com.selbenex.ixteto15system;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_ixteto_compass_calibration_pitch = 2131231075;
  }

  public static final class id {
    private id() {}

    public static int areaToggle = 2131361920;

    public static int ffcButton = 2131362229;

    public static int isothermToggle = 2131362402;

    public static int modeGroup = 2131362544;

    public static int modeToggle = 2131362545;

    public static int parallaxButton = 2131362684;

    public static int pictureToggle = 2131362716;

    public static int spotToggle = 2131362962;

    public static int temperatureText = 2131363045;

    public static int thermalToggle = 2131363069;

    public static int visualToggle = 2131363163;

    public static int zoomButton = 2131363201;
  }

  public static final class layout {
    private layout() {}

    public static int fragment_pillbar_dual = 2131558516;

    public static int fragment_pillbar_dual_640t = 2131558517;
  }

  public static final class string {
    private string() {}

    public static int alert_battery_shutdown = 2131951883;

    public static int alert_drone_takeoff = 2131951889;

    public static int alert_drone_timeout = 2131951890;

    public static int alert_flight_hot = 2131951898;

    public static int aspect_ratio_16x9_1080p = 2131952023;

    public static int aspect_ratio_16x9_2_7k = 2131952024;

    public static int aspect_ratio_16x9_720p = 2131952025;

    public static int aspect_ratio_16x9_hdr = 2131952026;

    public static int aspect_ratio_4x3_xt = 2131952029;

    public static int compass_bank = 2131952573;

    public static int drone_max_speed = 2131954414;

    public static int drone_novice_mode = 2131954418;

    public static int led_flash_1 = 2131965133;

    public static int led_flash_2 = 2131965134;

    public static int radio_transmission_high_60 = 2131968152;

    public static int radio_transmission_low_60 = 2131968154;

    public static int radio_transmission_super_60 = 2131968156;

    public static int thermal_image_mode = 2131971101;

    public static int thermal_image_mode_auto_1 = 2131971102;

    public static int thermal_image_mode_auto_2 = 2131971103;

    public static int thermal_image_mode_manual_1 = 2131971104;

    public static int thermal_image_mode_manual_2 = 2131971105;

    public static int thermal_image_mode_manual_3 = 2131971106;

    public static int thermal_image_mode_manual_4 = 2131971107;
  }
}
