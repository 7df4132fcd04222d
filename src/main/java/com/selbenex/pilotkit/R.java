package com.selbenex.pilotkit;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130771996;

    public static int fade_out = 2130771997;
  }

  public static final class attr {
    private attr() {}

    public static int alternateValueFormat = 2130968634;

    public static int angle = 2130968637;

    public static int buffer = 2130968733;

    public static int ems = 2130969074;

    public static int formatImperial = 2130969214;

    public static int formatMetric = 2130969215;

    public static int fromValue = 2130969218;

    public static int hasGimbalView = 2130969237;

    public static int interval = 2130969299;

    public static int isAutoSelected = 2130969300;

    public static int isManualSelected = 2130969302;

    public static int majorTickHeight = 2130969471;

    public static int max = 2130969639;

    public static int min = 2130969660;

    public static int minorTickHeight = 2130969666;

    public static int minorTicksPerInterval = 2130969667;

    public static int orientation = 2130969752;

    public static int outerDrawable = 2130969753;

    public static int overlayView = 2130969756;

    public static int readoutBackground = 2130969833;

    public static int readoutTextColor = 2130969834;

    public static int sliderDrawable = 2130969933;

    public static int sliderSize = 2130969934;

    public static int step = 2130969982;

    public static int stepSize = 2130969983;

    public static int stepTextColor = 2130969984;

    public static int textColor = 2130970112;

    public static int textPosition = 2130970130;

    public static int textSize = 2130970131;

    public static int thumbColor = 2130970139;

    public static int thumbCount = 2130970140;

    public static int thumbSize = 2130970148;

    public static int tickSize = 2130970164;

    public static int tickStep = 2130970165;

    public static int tickWidth = 2130970168;

    public static int toValue = 2130970188;

    public static int trafficAlertColor = 2130970226;

    public static int trafficAlertColorAlpha = 2130970227;

    public static int trafficBaseColor = 2130970228;

    public static int valueFormat = 2130970255;

    public static int xCenter = 2130970294;

    public static int yCenter = 2130970295;
  }

  public static final class bool {
    private bool() {}

    public static int is_dsr_enabled = 2131034115;

    public static int is_iq = 2131034116;

    public static int is_sw600dp = 2131034117;

    public static int is_sw720dp = 2131034118;
  }

  public static final class color {
    private color() {}

    public static int backgroundInteractive = 2131099678;

    public static int beige = 2131099683;

    public static int black_100 = 2131099685;

    public static int black_60 = 2131099686;

    public static int blue = 2131099687;

    public static int button_disabled = 2131099698;

    public static int button_inverse = 2131099699;

    public static int chrome_gray_100 = 2131099708;

    public static int chrome_gray_70 = 2131099709;

    public static int chrome_gray_80 = 2131099710;

    public static int color_ic_setting = 2131099711;

    public static int cyan = 2131099729;

    public static int darkGray10Background = 2131099730;

    public static int darkGray80Background = 2131099731;

    public static int droneBlue_0 = 2131099774;

    public static int droneBlue_100 = 2131099775;

    public static int droneBlue_80 = 2131099776;

    public static int droneGray = 2131099777;

    public static int droneLightGray_0 = 2131099778;

    public static int droneLightGray_100 = 2131099779;

    public static int droneOrange = 2131099780;

    public static int droneRed_0 = 2131099781;

    public static int droneRed_100 = 2131099782;

    public static int droneYellow_0 = 2131099783;

    public static int droneYellow_100 = 2131099784;

    public static int dsGreen_0 = 2131099785;

    public static int dsGreen_100 = 2131099786;

    public static int edgeActive = 2131099787;

    public static int fourWayButtonBackground = 2131099792;

    public static int gray_n10 = 2131099793;

    public static int gray_n15 = 2131099794;

    public static int gray_n15_85 = 2131099795;

    public static int gray_n24 = 2131099796;

    public static int gray_n30 = 2131099797;

    public static int gray_n33 = 2131099798;

    public static int gray_n36 = 2131099799;

    public static int gray_n67 = 2131099800;

    public static int gray_n7 = 2131099801;

    public static int gray_n70 = 2131099802;

    public static int gray_n85 = 2131099803;

    public static int green = 2131099804;

    public static int green_dark = 2131099805;

    public static int lightGray100Background = 2131099808;

    public static int lightGray20Background = 2131099809;

    public static int lightGray50Background = 2131099810;

    public static int magenta = 2131100417;

    public static int neutral_button_border = 2131100642;

    public static int neutral_n5 = 2131100643;

    public static int neutral_surfaces_background = 2131100644;

    public static int neutral_surfaces_background_medium = 2131100645;

    public static int neutral_surfaces_background_strong = 2131100646;

    public static int neutral_text_weak = 2131100647;

    public static int orange = 2131100651;

    public static int primary_button = 2131100653;

    public static int profile_image_border = 2131100662;

    public static int red_0 = 2131100663;

    public static int red_100 = 2131100664;

    public static int red_30 = 2131100665;

    public static int red_40 = 2131100666;

    public static int red_80 = 2131100667;

    public static int ripple_dark = 2131100668;

    public static int ripple_light = 2131100669;

    public static int salmon = 2131100672;

    public static int successBackgroundMedium = 2131100677;

    public static int text_button_medium = 2131100684;

    public static int traffic_gradient = 2131100687;

    public static int transparent = 2131100688;

    public static int visibilityTint = 2131100691;

    public static int white = 2131100692;

    public static int white33 = 2131100693;

    public static int white_0 = 2131100694;

    public static int yellow_100 = 2131100695;

    public static int yellow_80 = 2131100696;
  }

  public static final class dimen {
    private dimen() {}

    public static int dialog_width_extra_wide = 2131165343;

    public static int dialog_width_normal = 2131165344;

    public static int dialog_width_wide = 2131165345;

    public static int spacing_double = 2131166271;

    public static int spacing_half = 2131166272;

    public static int spacing_normal = 2131166273;

    public static int spacing_quarter = 2131166274;

    public static int spacing_touchable = 2131166275;

    public static int traffic_stroke_width = 2131166299;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_action_corner_bottom_start = 2131230858;

    public static int bg_button = 2131230864;

    public static int bg_button_blue = 2131230866;

    public static int bg_button_blue_corner_none = 2131230867;

    public static int bg_button_border_corner_all = 2131230868;

    public static int bg_button_border_gray = 2131230869;

    public static int bg_button_border_white = 2131230870;

    public static int bg_button_corner_none = 2131230871;

    public static int bg_button_corner_top = 2131230872;

    public static int bg_button_gray_darker = 2131230875;

    public static int bg_button_green = 2131230876;

    public static int bg_button_red = 2131230878;

    public static int bg_button_transparent_dark = 2131230879;

    public static int bg_button_transparent_light = 2131230880;

    public static int bg_button_white_blue = 2131230881;

    public static int bg_button_yellow = 2131230883;

    public static int bg_camera_mode_setting = 2131230884;

    public static int bg_corner_all = 2131230885;

    public static int bg_corner_bottom = 2131230886;

    public static int bg_corner_end = 2131230887;

    public static int bg_corner_start = 2131230888;

    public static int bg_corner_top_end = 2131230889;

    public static int bg_corner_top_start = 2131230890;

    public static int bg_dialog = 2131230891;

    public static int bg_flight_plan_dark = 2131230894;

    public static int bg_flight_plan_light = 2131230895;

    public static int bg_pillbar_toggle_corner_top = 2131230905;

    public static int bg_scrollbar = 2131230908;

    public static int bg_tab = 2131230917;

    public static int bg_tab_corner_top_start = 2131230918;

    public static int bg_telemetry_gimbal_pitch = 2131230925;

    public static int bg_telemetry_gimbal_pitch_extended = 2131230926;

    public static int bg_telemetry_gimbal_vertical = 2131230927;

    public static int bg_terrain_following_blue = 2131230929;

    public static int bg_terrain_following_magenta = 2131230930;

    public static int bg_text_blue = 2131230931;

    public static int bg_text_white = 2131230933;

    public static int bg_thermal_toggle_corner = 2131230934;

    public static int bg_thermal_toggle_corner_bottom = 2131230935;

    public static int bg_thermal_toggle_corner_start = 2131230936;

    public static int bg_toggle = 2131230937;

    public static int bg_toggle_camera = 2131230938;

    public static int bg_toggle_corner_all = 2131230939;

    public static int bg_toggle_corner_bottom = 2131230940;

    public static int bg_toggle_corner_bottom_end = 2131230941;

    public static int bg_toggle_corner_bottom_start = 2131230942;

    public static int bg_toggle_corner_end = 2131230943;

    public static int bg_toggle_corner_start = 2131230944;

    public static int bg_toggle_corner_top_end = 2131230945;

    public static int bg_toggle_corner_top_start = 2131230946;

    public static int bg_toggle_transparent_light = 2131230947;

    public static int broadcast_1 = 2131230951;

    public static int broadcast_2 = 2131230952;

    public static int broadcast_3 = 2131230953;

    public static int broadcast_4 = 2131230954;

    public static int broadcast_off = 2131230955;

    public static int broadcast_on = 2131230956;

    public static int compass_calibration_horizontal = 2131230990;

    public static int compass_calibration_horizontal_animation = 2131230991;

    public static int compass_calibration_horizontal_static = 2131230992;

    public static int compass_calibration_lateral = 2131230993;

    public static int compass_calibration_lateral_animation = 2131230994;

    public static int compass_calibration_lateral_static = 2131230995;

    public static int compass_calibration_pitch = 2131230996;

    public static int compass_calibration_pitch_animation = 2131230997;

    public static int compass_calibration_pitch_static = 2131230998;

    public static int compass_calibration_vertical = 2131230999;

    public static int compass_calibration_vertical_animation = 2131231000;

    public static int compass_calibration_vertical_static = 2131231001;

    public static int ic_accessory_beacon = 2131231017;

    public static int ic_accessory_brightness = 2131231018;

    public static int ic_accessory_dropper = 2131231019;

    public static int ic_accessory_focal_zoom = 2131231020;

    public static int ic_accessory_light_modes = 2131231021;

    public static int ic_accessory_speaker = 2131231022;

    public static int ic_accessory_spotlight = 2131231023;

    public static int ic_accessory_unknown = 2131231024;

    public static int ic_action_delete = 2131231025;

    public static int ic_action_disabled = 2131231026;

    public static int ic_action_disabled_expanded = 2131231027;

    public static int ic_action_edit = 2131231028;

    public static int ic_action_manual = 2131231029;

    public static int ic_action_photo_idle = 2131231030;

    public static int ic_action_photo_idle_expanded = 2131231031;

    public static int ic_action_photo_shooting = 2131231032;

    public static int ic_action_photo_shooting_expanded = 2131231033;

    public static int ic_action_play = 2131231034;

    public static int ic_action_rename = 2131231035;

    public static int ic_action_search = 2131231036;

    public static int ic_action_search_disabled = 2131231037;

    public static int ic_action_search_normal = 2131231038;

    public static int ic_action_settings = 2131231039;

    public static int ic_action_stop = 2131231040;

    public static int ic_action_storage_full = 2131231041;

    public static int ic_action_storage_full_expanded = 2131231042;

    public static int ic_action_storage_none = 2131231043;

    public static int ic_action_storage_none_expanded = 2131231044;

    public static int ic_action_swap_photo_video = 2131231045;

    public static int ic_action_swap_photo_video_gray = 2131231046;

    public static int ic_action_swap_photo_video_white = 2131231047;

    public static int ic_action_swap_video_photo = 2131231048;

    public static int ic_action_swap_video_photo_gray = 2131231049;

    public static int ic_action_swap_video_photo_white = 2131231050;

    public static int ic_action_video_idle = 2131231051;

    public static int ic_action_video_idle_expanded = 2131231052;

    public static int ic_action_video_recording = 2131231053;

    public static int ic_action_video_recording_expanded = 2131231054;

    public static int ic_action_zoom_in = 2131231055;

    public static int ic_action_zoom_in_disabled = 2131231056;

    public static int ic_action_zoom_in_normal = 2131231057;

    public static int ic_action_zoom_out = 2131231058;

    public static int ic_action_zoom_out_disabled = 2131231059;

    public static int ic_action_zoom_out_normal = 2131231060;

    public static int ic_action_zoom_reset = 2131231061;

    public static int ic_add_point = 2131231062;

    public static int ic_arrow = 2131231067;

    public static int ic_arrow_black = 2131231069;

    public static int ic_arrow_cyan = 2131231070;

    public static int ic_arrow_down = 2131231071;

    public static int ic_arrow_up = 2131231073;

    public static int ic_back = 2131231077;

    public static int ic_battery = 2131231078;

    public static int ic_broadcast = 2131231082;

    public static int ic_circle_off = 2131231100;

    public static int ic_circle_on = 2131231101;

    public static int ic_compass_calibration_pitch = 2131231106;

    public static int ic_compass_calibration_roll = 2131231107;

    public static int ic_compass_calibration_yaw = 2131231108;

    public static int ic_device_bicycle_black = 2131231110;

    public static int ic_device_bicycle_white = 2131231111;

    public static int ic_device_boat_black = 2131231112;

    public static int ic_device_boat_white = 2131231113;

    public static int ic_device_dog_black = 2131231114;

    public static int ic_device_dog_white = 2131231115;

    public static int ic_device_fire_engine_black = 2131231116;

    public static int ic_device_fire_engine_white = 2131231117;

    public static int ic_device_horse_black = 2131231118;

    public static int ic_device_horse_white = 2131231119;

    public static int ic_device_motorcycle_black = 2131231120;

    public static int ic_device_motorcycle_white = 2131231121;

    public static int ic_device_person_black = 2131231122;

    public static int ic_device_person_white = 2131231123;

    public static int ic_device_phone_black = 2131231124;

    public static int ic_device_phone_white = 2131231125;

    public static int ic_device_police_car_black = 2131231126;

    public static int ic_device_police_car_white = 2131231127;

    public static int ic_device_snowmobile_black = 2131231128;

    public static int ic_device_snowmobile_white = 2131231129;

    public static int ic_device_tablet_black = 2131231130;

    public static int ic_device_tablet_white = 2131231131;

    public static int ic_disabled = 2131231132;

    public static int ic_dismiss = 2131231133;

    public static int ic_drag = 2131231134;

    public static int ic_drone_cellular_0 = 2131231138;

    public static int ic_drone_cellular_1 = 2131231139;

    public static int ic_drone_cellular_2 = 2131231140;

    public static int ic_drone_cellular_3 = 2131231141;

    public static int ic_drone_cellular_4 = 2131231142;

    public static int ic_drone_cellular_5 = 2131231143;

    public static int ic_dsr_target = 2131231160;

    public static int ic_dsr_waypoint = 2131231161;

    public static int ic_forward = 2131231196;

    public static int ic_gauge_pointer = 2131231198;

    public static int ic_home = 2131231210;

    public static int ic_indicator_arrow_black = 2131231212;

    public static int ic_indicator_arrow_black_on_white = 2131231213;

    public static int ic_indicator_base_centered = 2131231214;

    public static int ic_indicator_base_offcenter = 2131231215;

    public static int ic_logo_axon = 2131231223;

    public static int ic_logo_ds = 2131231224;

    public static int ic_logo_opshub = 2131231225;

    public static int ic_logo_pilot = 2131231226;

    public static int ic_map_target = 2131231255;

    public static int ic_minus = 2131231276;

    public static int ic_minus_disabled = 2131231277;

    public static int ic_minus_normal = 2131231278;

    public static int ic_move = 2131231288;

    public static int ic_overlay_isotherm = 2131231299;

    public static int ic_overlay_rangefinder = 2131231300;

    public static int ic_pillbar_area_tool = 2131231301;

    public static int ic_pillbar_area_tool_disabled = 2131231302;

    public static int ic_pillbar_area_tool_normal = 2131231303;

    public static int ic_pillbar_auto_track = 2131231304;

    public static int ic_pillbar_auto_track_disabled = 2131231305;

    public static int ic_pillbar_auto_track_normal = 2131231306;

    public static int ic_pillbar_auto_track_selected = 2131231307;

    public static int ic_pillbar_mode_external = 2131231308;

    public static int ic_pillbar_mode_front = 2131231309;

    public static int ic_pillbar_mode_mix = 2131231310;

    public static int ic_pillbar_mode_mix_disabled = 2131231311;

    public static int ic_pillbar_mode_mix_normal = 2131231312;

    public static int ic_pillbar_mode_night = 2131231313;

    public static int ic_pillbar_mode_none = 2131231314;

    public static int ic_pillbar_mode_off = 2131231315;

    public static int ic_pillbar_mode_picture = 2131231316;

    public static int ic_pillbar_mode_picture_disabled = 2131231317;

    public static int ic_pillbar_mode_picture_normal = 2131231318;

    public static int ic_pillbar_mode_rear = 2131231319;

    public static int ic_pillbar_mode_screen = 2131231320;

    public static int ic_pillbar_mode_side = 2131231321;

    public static int ic_pillbar_mode_side_disabled = 2131231322;

    public static int ic_pillbar_mode_side_normal = 2131231323;

    public static int ic_pillbar_mode_thermal = 2131231324;

    public static int ic_pillbar_mode_thermal_disabled = 2131231325;

    public static int ic_pillbar_mode_thermal_normal = 2131231326;

    public static int ic_pillbar_mode_visual = 2131231327;

    public static int ic_pillbar_mode_visual_disabled = 2131231328;

    public static int ic_pillbar_mode_visual_normal = 2131231329;

    public static int ic_pillbar_mode_wide = 2131231330;

    public static int ic_pillbar_mode_zoom = 2131231331;

    public static int ic_pillbar_parallax = 2131231332;

    public static int ic_pillbar_parallax_disabled = 2131231333;

    public static int ic_pillbar_parallax_normal = 2131231334;

    public static int ic_pillbar_spot_tool = 2131231335;

    public static int ic_pillbar_zoom_in = 2131231336;

    public static int ic_pillbar_zoom_macro = 2131231337;

    public static int ic_pillbar_zoom_out = 2131231338;

    public static int ic_pillbar_zoom_reset = 2131231339;

    public static int ic_play = 2131231347;

    public static int ic_plus = 2131231348;

    public static int ic_plus_disabled = 2131231349;

    public static int ic_plus_normal = 2131231350;

    public static int ic_progress_dot = 2131231360;

    public static int ic_progress_dot_1_of_3 = 2131231361;

    public static int ic_progress_dot_2_of_3 = 2131231362;

    public static int ic_progress_dot_3_of_3 = 2131231363;

    public static int ic_record = 2131231365;

    public static int ic_refresh_reversed = 2131231366;

    public static int ic_resize_horizontal = 2131231368;

    public static int ic_resize_vertical = 2131231369;

    public static int ic_search_area = 2131231377;

    public static int ic_sensor_tab = 2131231381;

    public static int ic_setting = 2131231382;

    public static int ic_setting_battery = 2131231383;

    public static int ic_setting_cellular = 2131231384;

    public static int ic_setting_center_point_circle = 2131231385;

    public static int ic_setting_center_point_circle_square = 2131231386;

    public static int ic_setting_center_point_crosshairs = 2131231387;

    public static int ic_setting_center_point_none = 2131231388;

    public static int ic_setting_drone = 2131231389;

    public static int ic_setting_led = 2131231390;

    public static int ic_setting_obstacle = 2131231391;

    public static int ic_setting_obstacle_full = 2131231392;

    public static int ic_setting_obstacle_none = 2131231393;

    public static int ic_setting_obstacle_partial = 2131231394;

    public static int ic_setting_radio = 2131231395;

    public static int ic_setting_remote = 2131231396;

    public static int ic_setting_spotlight = 2131231398;

    public static int ic_speaker_gimbal = 2131231400;

    public static int ic_splash_icon = 2131231404;

    public static int ic_spoi = 2131231405;

    public static int ic_stop = 2131231406;

    public static int ic_system_device_circle = 2131231414;

    public static int ic_system_device_pointer = 2131231415;

    public static int ic_system_device_pointer_green = 2131231416;

    public static int ic_system_device_pointer_red = 2131231417;

    public static int ic_system_device_pointer_yellow = 2131231418;

    public static int ic_system_info_obstacle_full = 2131231419;

    public static int ic_system_info_obstacle_none = 2131231420;

    public static int ic_system_info_obstacle_partial = 2131231421;

    public static int ic_system_info_thermal = 2131231422;

    public static int ic_telemetry_gimbal_pitch = 2131231489;

    public static int ic_telemetry_gimbal_pitch_extended = 2131231490;

    public static int ic_telemetry_gimbal_vertical = 2131231491;

    public static int ic_thermal_fire = 2131231503;

    public static int ic_thermal_fire_disabled = 2131231504;

    public static int ic_thermal_fire_normal = 2131231505;

    public static int ic_thermal_person = 2131231506;

    public static int ic_thermal_settings = 2131231507;

    public static int ic_thermal_tool = 2131231508;

    public static int ic_toggle_camera = 2131231511;

    public static int ic_topo_light = 2131231512;

    public static int ic_traffic_airplane_glider = 2131231513;

    public static int ic_traffic_airplane_helicopter = 2131231514;

    public static int ic_traffic_airplane_helicopter_white = 2131231515;

    public static int ic_traffic_airplane_jumbo = 2131231516;

    public static int ic_traffic_airplane_small = 2131231517;

    public static int ic_traffic_airplane_small_white = 2131231518;

    public static int ic_traffic_balloon = 2131231519;

    public static int ic_traffic_drone_other = 2131231520;

    public static int ic_traffic_drone_other_white = 2131231521;

    public static int ic_traffic_drone_ownship = 2131231522;

    public static int ic_traffic_military = 2131231523;

    public static int ic_traffic_paraglider = 2131231524;

    public static int ic_traffic_unknown = 2131231525;

    public static int ic_tts = 2131231528;

    public static int sel_flight_plan_dark = 2131231646;

    public static int sel_flight_plan_item_dark = 2131231647;

    public static int sel_flight_plan_item_light = 2131231648;

    public static int sel_flight_plan_light = 2131231649;
  }

  public static final class font {
    private font() {}

    public static int inter_bold = 2131296256;

    public static int inter_light = 2131296257;

    public static int inter_medium = 2131296258;

    public static int inter_regular = 2131296259;

    public static int inter_thin = 2131296260;

    public static int klartext_mono = 2131296261;

    public static int roboto_bold = 2131296262;

    public static int roboto_light = 2131296263;

    public static int roboto_medium = 2131296264;

    public static int roboto_mono_regular = 2131296265;

    public static int roboto_regular = 2131296266;

    public static int roboto_thin = 2131296267;
  }

  public static final class id {
    private id() {}

    public static int above = 2131361806;

    public static int actionButton = 2131361842;

    public static int actionContainer = 2131361843;

    public static int apertureGroup = 2131361914;

    public static int aperturePicker = 2131361915;

    public static int apertureText = 2131361916;

    public static int areaView = 2131361921;

    public static int autoButton = 2131361929;

    public static int backButton = 2131361940;

    public static int bottomBarrier = 2131361974;

    public static int cancelButton = 2131362004;

    public static int constraintLayout = 2131362066;

    public static int descriptionText = 2131362123;

    public static int detailText = 2131362131;

    public static int exposureLabel = 2131362219;

    public static int exposureMode = 2131362220;

    public static int exposureSlider = 2131362221;

    public static int exposureValueGroup = 2131362222;

    public static int fireButton = 2131362238;

    public static int forwardImage = 2131362279;

    public static int gaugePointer = 2131362286;

    public static int gimbalPitchView = 2131362299;

    public static int headingLayout = 2131362337;

    public static int headingText = 2131362338;

    public static int horizontalLayout = 2131362351;

    public static int horizontalMinusButton = 2131362352;

    public static int horizontalPlusButton = 2131362353;

    public static int horizontalSliderView = 2131362355;

    public static int inside = 2131362384;

    public static int isoGroup = 2131362391;

    public static int isoPicker = 2131362392;

    public static int isoText = 2131362393;

    public static int isothermButton = 2131362394;

    public static int isothermGroup = 2131362395;

    public static int isothermLayout = 2131362396;

    public static int isothermMinusButton = 2131362397;

    public static int isothermPlusButton = 2131362398;

    public static int isothermPlusButtonLayout = 2131362399;

    public static int isothermSliderView = 2131362400;

    public static int isothermSwitch = 2131362401;

    public static int leftActionButton = 2131362429;

    public static int leftSeparatorView = 2131362434;

    public static int manualButton = 2131362473;

    public static int manualGroup = 2131362474;

    public static int manualLayout = 2131362475;

    public static int manualTab = 2131362476;

    public static int matchParentSpacer = 2131362487;

    public static int maximumText = 2131362516;

    public static int minimumText = 2131362533;

    public static int minusButton = 2131362534;

    public static int modeButton = 2131362543;

    public static int nameText = 2131362588;

    public static int none = 2131362612;

    public static int numberInputText = 2131362621;

    public static int paletteButton = 2131362682;

    public static int parallaxResetButton = 2131362685;

    public static int personButton = 2131362713;

    public static int pickerSlider = 2131362715;

    public static int pitchView = 2131362733;

    public static int plusButton = 2131362740;

    public static int presetGroup = 2131362754;

    public static int presetToggle = 2131362755;

    public static int radarView = 2131362767;

    public static int remote_url_tag = 2131362787;

    public static int rightSeparatorView = 2131362801;

    public static int sceneButton = 2131362826;

    public static int separator1View = 2131362894;

    public static int separator2View = 2131362895;

    public static int separator3View = 2131362896;

    public static int separator4View = 2131362897;

    public static int settingContents = 2131362902;

    public static int settingGroup = 2131362903;

    public static int settingList = 2131362904;

    public static int settingTab = 2131362905;

    public static int settingToggle = 2131362906;

    public static int shootButton = 2131362914;

    public static int shutterGroup = 2131362919;

    public static int shutterLabel = 2131362920;

    public static int shutterPicker = 2131362921;

    public static int sliderView = 2131362932;

    public static int spotView = 2131362963;

    public static int tapView = 2131363040;

    public static int text = 2131363052;

    public static int titleText = 2131363081;

    public static int valueDownBtn = 2131363132;

    public static int valueSlider = 2131363133;

    public static int valueText = 2131363134;

    public static int valueUpBtn = 2131363135;

    public static int verticalLayout = 2131363137;

    public static int verticalMinusButton = 2131363138;

    public static int verticalPlusButton = 2131363139;

    public static int verticalSliderView = 2131363141;

    public static int warningText = 2131363166;

    public static int zoomButton = 2131363201;

    public static int zoomInButton = 2131363203;

    public static int zoomOutButton = 2131363204;

    public static int zoomResetButton = 2131363205;

    public static int zoomText = 2131363206;
  }

  public static final class integer {
    private integer() {}

    public static int main_system_info = 2131427380;
  }

  public static final class layout {
    private layout() {}

    public static int dialog_pilot_1 = 2131558463;

    public static int dialog_pilot_2 = 2131558464;

    public static int exposure_mode_button = 2131558471;

    public static int fragment_action = 2131558473;

    public static int fragment_action_manual = 2131558474;

    public static int fragment_obstacle_radar = 2131558506;

    public static int fragment_overlay_parallax = 2131558510;

    public static int fragment_overlay_pip = 2131558511;

    public static int fragment_overlay_tap = 2131558513;

    public static int fragment_pillbar_zoom_smooth = 2131558530;

    public static int fragment_pillbar_zoom_step = 2131558531;

    public static int fragment_setting = 2131558538;

    public static int fragment_system_info_thermal = 2131558539;

    public static int item_action = 2131558553;

    public static int item_action_option = 2131558554;

    public static int item_action_select = 2131558555;

    public static int item_button_action_setting = 2131558558;

    public static int item_picker = 2131558580;

    public static int item_setting = 2131558584;

    public static int item_setting_action = 2131558585;

    public static int item_setting_multiaction = 2131558586;

    public static int item_setting_number = 2131558587;

    public static int item_setting_option = 2131558588;

    public static int item_setting_parent = 2131558589;

    public static int item_setting_range = 2131558590;

    public static int item_setting_select = 2131558591;

    public static int item_setting_textfield = 2131558592;

    public static int item_setting_toggle = 2131558593;

    public static int item_setting_value = 2131558594;

    public static int layout_fractional_slider = 2131558599;

    public static int layout_gauge_slider = 2131558600;

    public static int layout_metrics_slider = 2131558601;

    public static int layout_picker_slider = 2131558602;

    public static int partial_action_manual = 2131558684;

    public static int view_settings_list = 2131558724;
  }

  public static final class string {
    private string() {}

    public static int action_aperture = 2131951648;

    public static int action_aperture_float = 2131951649;

    public static int action_exposure = 2131951651;

    public static int action_iso = 2131951655;

    public static int action_iso_fixed = 2131951656;

    public static int action_mode = 2131951659;

    public static int action_mode_auto = 2131951660;

    public static int action_mode_manual = 2131951661;

    public static int action_shutter = 2131951666;

    public static int alert_app_download_error = 2131951866;

    public static int alert_app_downloading = 2131951867;

    public static int alert_app_install_error = 2131951868;

    public static int alert_app_installing = 2131951869;

    public static int alert_app_preparing_for_install = 2131951870;

    public static int alert_app_ready_to_install = 2131951871;

    public static int alert_bank_angle = 2131951873;

    public static int alert_battery_cold = 2131951874;

    public static int alert_battery_damage = 2131951876;

    public static int alert_battery_hot = 2131951877;

    public static int alert_battery_loose = 2131951879;

    public static int alert_battery_low = 2131951880;

    public static int alert_battery_overload = 2131951881;

    public static int alert_battery_short = 2131951882;

    public static int alert_battery_update = 2131951884;

    public static int alert_battery_voltage = 2131951885;

    public static int alert_compass_error = 2131951887;

    public static int alert_dji_1 = 2131951888;

    public static int alert_dsr_critical_policy = 2131951891;

    public static int alert_dsr_low_policy = 2131951892;

    public static int alert_dsr_rth_disabled = 2131951894;

    public static int alert_dsr_rth_policy = 2131951895;

    public static int alert_imu_error = 2131951904;

    public static int alert_imu_required = 2131951905;

    public static int alert_message_video_degradation = 2131951910;

    public static int alert_message_video_degradation_action_disable_stream = 2131951911;

    public static int alert_message_video_degradation_action_reenable_stream = 2131951912;

    public static int alert_message_video_degradation_stream_disabled = 2131951913;

    public static int alert_motor_complete = 2131951914;

    public static int alert_motor_partial = 2131951915;

    public static int alert_remote_failure = 2131951921;

    public static int alert_screen_recording_cancelled = 2131951923;

    public static int alert_spotlight_shutdown = 2131951924;

    public static int alert_vision_dark = 2131951925;

    public static int alert_wrong_app = 2131951928;

    public static int app_id = 2131951958;

    public static int app_iq = 2131951960;

    public static int app_pilot = 2131951974;

    public static int app_pilot_blue = 2131951975;

    public static int aspect_ratio = 2131952021;

    public static int aspect_ratio_16x9 = 2131952022;

    public static int aspect_ratio_3x2 = 2131952027;

    public static int aspect_ratio_4x3 = 2131952028;

    public static int aspect_ratio_5x4 = 2131952030;

    public static int audio_files = 2131952033;

    public static int augmented_reality_toggle = 2131952034;

    public static int battery = 2131952066;

    public static int battery_critical = 2131952091;

    public static int battery_low = 2131952100;

    public static int battery_rth = 2131952104;

    public static int beacon = 2131952127;

    public static int broadcast = 2131952151;

    public static int browse = 2131952152;

    public static int camera = 2131952177;

    public static int camera_model = 2131952202;

    public static int camera_reset = 2131952205;

    public static int capture_source_all = 2131952264;

    public static int capture_source_current = 2131952265;

    public static int capture_source_night = 2131952266;

    public static int capture_source_night_thermal = 2131952267;

    public static int capture_source_night_vision = 2131952268;

    public static int capture_source_photo = 2131952269;

    public static int capture_source_thermal_vision = 2131952270;

    public static int capture_source_thermal_wide = 2131952271;

    public static int capture_source_thermal_zoom = 2131952272;

    public static int capture_source_video = 2131952273;

    public static int capture_source_vision = 2131952274;

    public static int capture_source_wide_zoom = 2131952275;

    public static int cellular = 2131952283;

    public static int center_point = 2131952298;

    public static int center_point_circle = 2131952299;

    public static int center_point_circle_square = 2131952300;

    public static int center_point_color = 2131952301;

    public static int center_point_crosshairs = 2131952302;

    public static int common_all = 2131952468;

    public static int common_allow = 2131952469;

    public static int common_apply = 2131952470;

    public static int common_auto = 2131952471;

    public static int common_back = 2131952472;

    public static int common_blank = 2131952473;

    public static int common_calibrate = 2131952474;

    public static int common_camera = 2131952475;

    public static int common_cancel = 2131952476;

    public static int common_clear = 2131952477;

    public static int common_close = 2131952478;

    public static int common_confirm = 2131952479;

    public static int common_connectivity = 2131952480;

    public static int common_continue = 2131952481;

    public static int common_copied = 2131952482;

    public static int common_custom = 2131952483;

    public static int common_dash = 2131952484;

    public static int common_default = 2131952485;

    public static int common_delete = 2131952486;

    public static int common_deny = 2131952487;

    public static int common_disabled = 2131952488;

    public static int common_dismiss = 2131952489;

    public static int common_dot = 2131952490;

    public static int common_download = 2131952491;

    public static int common_drone = 2131952492;

    public static int common_enabled = 2131952493;

    public static int common_flash = 2131952495;

    public static int common_flight_plan = 2131952496;

    public static int common_forgot_password = 2131952497;

    public static int common_gps = 2131952513;

    public static int common_high = 2131952514;

    public static int common_host_address = 2131952515;

    public static int common_hover = 2131952516;

    public static int common_id = 2131952517;

    public static int common_ignore = 2131952518;

    public static int common_install = 2131952519;

    public static int common_internal = 2131952520;

    public static int common_land = 2131952521;

    public static int common_leave_mission = 2131952522;

    public static int common_loading = 2131952526;

    public static int common_logout = 2131952527;

    public static int common_low = 2131952528;

    public static int common_manual = 2131952529;

    public static int common_medium = 2131952530;

    public static int common_mission = 2131952531;

    public static int common_mode = 2131952532;

    public static int common_next = 2131952533;

    public static int common_no = 2131952534;

    public static int common_none = 2131952535;

    public static int common_normal = 2131952536;

    public static int common_off = 2131952537;

    public static int common_offline = 2131952538;

    public static int common_okay = 2131952539;

    public static int common_on = 2131952540;

    public static int common_password = 2131952542;

    public static int common_play = 2131952543;

    public static int common_port = 2131952544;

    public static int common_previous = 2131952545;

    public static int common_redownload = 2131952546;

    public static int common_remote = 2131952547;

    public static int common_remove = 2131952548;

    public static int common_required = 2131952549;

    public static int common_reset = 2131952550;

    public static int common_resolution = 2131952551;

    public static int common_retry = 2131952552;

    public static int common_save = 2131952553;

    public static int common_sd_card = 2131952554;

    public static int common_settings = 2131952555;

    public static int common_share = 2131952556;

    public static int common_show_hide = 2131952557;

    public static int common_site = 2131952560;

    public static int common_speed = 2131952561;

    public static int common_status = 2131952562;

    public static int common_stop = 2131952563;

    public static int common_submit = 2131952564;

    public static int common_unknown = 2131952565;

    public static int common_unsupported = 2131952566;

    public static int common_upload = 2131952567;

    public static int common_validate = 2131952568;

    public static int common_very_high = 2131952569;

    public static int common_video = 2131952570;

    public static int common_view = 2131952571;

    public static int common_yes = 2131952572;

    public static int compass_calibration = 2131952574;

    public static int compass_fail = 2131952575;

    public static int compass_gps_lock = 2131952576;

    public static int compass_header = 2131952577;

    public static int compass_model_attribution = 2131952578;

    public static int compass_pitch = 2131952579;

    public static int compass_required = 2131952580;

    public static int compass_roll = 2131952581;

    public static int compass_success = 2131952582;

    public static int compass_tip = 2131952583;

    public static int compass_yaw = 2131952584;

    public static int create_tts = 2131952610;

    public static int delete_audio_message = 2131952658;

    public static int delete_audio_title = 2131952659;

    public static int discreet_mode = 2131952701;

    public static int discreet_mode_enable = 2131952702;

    public static int display_mode_external = 2131952703;

    public static int display_mode_front = 2131952704;

    public static int display_mode_picture = 2131952705;

    public static int display_mode_screen = 2131952706;

    public static int display_mode_side = 2131952707;

    public static int display_mode_visual = 2131952708;

    public static int display_mode_wide = 2131952709;

    public static int display_mode_zoom = 2131952710;

    public static int drone = 2131954300;

    public static int drone_flight_mode = 2131954301;

    public static int drone_flight_mode_slow = 2131954302;

    public static int drone_horizontal_speed = 2131954408;

    public static int drone_max_altitude = 2131954410;

    public static int drone_max_altitude_enable = 2131954411;

    public static int drone_max_distance = 2131954412;

    public static int drone_max_distance_enable = 2131954413;

    public static int drone_max_warning = 2131954415;

    public static int drone_min_altitude = 2131954416;

    public static int drone_rth_altitude = 2131954419;

    public static int ecs_descent_approach_max_agl = 2131954471;

    public static int ecs_descent_approach_min_agl = 2131954472;

    public static int ecs_descent_max_agl = 2131954473;

    public static int ecs_descent_min_agl = 2131954474;

    public static int ecs_descent_near_max_agl = 2131954475;

    public static int ecs_descent_near_min_agl = 2131954476;

    public static int ecs_drone_exceeds_max_altitude = 2131954477;

    public static int ecs_error_max_adj_height = 2131954478;

    public static int ecs_error_max_height = 2131954479;

    public static int ecs_error_min_adj_rth = 2131954480;

    public static int ecs_error_min_rth = 2131954481;

    public static int ecs_geofence_approaching = 2131954482;

    public static int ecs_geofence_reached = 2131954483;

    public static int ecs_geofence_very_close = 2131954484;

    public static int ecs_hat_unavailable = 2131954485;

    public static int ecs_home_unavailable = 2131954486;

    public static int ecs_local_configuration_not_supported = 2131954487;

    public static int ecs_local_not_ready = 2131954488;

    public static int ecs_local_ready = 2131954489;

    public static int ecs_local_remote_request = 2131954490;

    public static int ecs_local_retaken_control = 2131954491;

    public static int ecs_max_radius_close = 2131954492;

    public static int ecs_max_radius_reached = 2131954493;

    public static int ecs_max_radius_very_close = 2131954494;

    public static int ecs_remote_autonomous = 2131954495;

    public static int ecs_remote_emergency_autonomous = 2131954496;

    public static int ecs_remote_emergency_manual = 2131954497;

    public static int ecs_remote_manual = 2131954498;

    public static int ecs_rth_active = 2131954499;

    public static int ecs_rth_landing = 2131954500;

    public static int ecs_terrain_follow_end = 2131954501;

    public static int ecs_terrain_follow_missing_default = 2131954502;

    public static int ecs_terrain_follow_missing_hat = 2131954503;

    public static int ecs_terrain_follow_start = 2131954504;

    public static int ecs_terrain_follow_stop_far_outside = 2131954505;

    public static int flight_log_error = 2131955657;

    public static int flight_log_success = 2131955658;

    public static int flyzone_as = 2131955901;

    public static int flyzone_authorized = 2131955902;

    public static int flyzone_expired = 2131955903;

    public static int flyzone_login = 2131955904;

    public static int flyzone_manage = 2131955905;

    public static int flyzone_no_user = 2131955906;

    public static int flyzone_not_authorized = 2131955907;

    public static int flyzone_not_login = 2131955908;

    public static int flyzone_refresh = 2131955909;

    public static int flyzone_slow = 2131955910;

    public static int flyzone_status = 2131955911;

    public static int flyzone_warning = 2131955912;

    public static int focus_mode = 2131955913;

    public static int focus_mode_continuous = 2131955916;

    public static int focus_mode_manual = 2131955917;

    public static int focus_mode_single = 2131955919;

    public static int gimbal_lock = 2131960740;

    public static int gimbal_reset = 2131960744;

    public static int gl60_power = 2131960746;

    public static int gl60_save = 2131960747;

    public static int heartbeat_critical = 2131960833;

    public static int heartbeat_degraded = 2131960834;

    public static int heartbeat_fatal = 2131960835;

    public static int image_format = 2131965035;

    public static int image_format_dlt_664 = 2131965036;

    public static int image_format_jpeg = 2131965037;

    public static int image_format_radiometric_jpeg = 2131965038;

    public static int image_format_radiometric_jpeg_high = 2131965039;

    public static int image_format_radiometric_jpeg_low = 2131965040;

    public static int image_format_raw = 2131965041;

    public static int image_format_raw_jpeg = 2131965043;

    public static int image_format_tiff_14_bit = 2131965044;

    public static int image_format_tiff_14_bit_high = 2131965045;

    public static int image_format_tiff_14_bit_low = 2131965046;

    public static int image_format_tiff_8_bit = 2131965047;

    public static int image_format_tiff_jpeg = 2131965048;

    public static int latency_critical = 2131965112;

    public static int latency_degraded = 2131965113;

    public static int latency_fatal = 2131965114;

    public static int led = 2131965129;

    public static int led_all = 2131965130;

    public static int led_bottom = 2131965131;

    public static int led_capture = 2131965132;

    public static int led_front = 2131965135;

    public static int led_rear = 2131965137;

    public static int led_top = 2131965138;

    public static int location_decimal = 2131965326;

    public static int location_degrees = 2131965327;

    public static int location_usng = 2131965328;

    public static int lost_action = 2131965487;

    public static int lost_action_return = 2131965488;

    public static int maintenance_battery_cycles = 2131965606;

    public static int maintenance_calendar = 2131965607;

    public static int maintenance_flight_count = 2131965610;

    public static int maintenance_flight_hours = 2131965611;

    public static int mechanical_shutter = 2131965910;

    public static int new_audio = 2131967301;

    public static int night_scene = 2131967472;

    public static int no_audio_files = 2131967477;

    public static int obstacle = 2131967508;

    public static int obstacle_avoidance = 2131967509;

    public static int obstacle_dangerous = 2131967510;

    public static int obstacle_downward = 2131967511;

    public static int obstacle_downward_brake = 2131967512;

    public static int obstacle_downward_warning = 2131967513;

    public static int obstacle_far = 2131967514;

    public static int obstacle_full = 2131967515;

    public static int obstacle_horizontal = 2131967516;

    public static int obstacle_horizontal_brake = 2131967517;

    public static int obstacle_horizontal_warning = 2131967518;

    public static int obstacle_medium = 2131967520;

    public static int obstacle_none = 2131967521;

    public static int obstacle_partial = 2131967522;

    public static int obstacle_radar = 2131967524;

    public static int obstacle_short = 2131967525;

    public static int obstacle_type = 2131967526;

    public static int obstacle_type_avoid = 2131967527;

    public static int obstacle_type_brake = 2131967528;

    public static int obstacle_upward = 2131967529;

    public static int obstacle_upward_brake = 2131967530;

    public static int obstacle_upward_warning = 2131967531;

    public static int parallax_reset = 2131967700;

    public static int play_loop = 2131967869;

    public static int play_once = 2131967870;

    public static int radio = 2131968127;

    public static int radio_auto_select = 2131968128;

    public static int radio_channel_number = 2131968129;

    public static int radio_downlink_bandwidth = 2131968131;

    public static int radio_downlink_bandwidth_forty = 2131968133;

    public static int radio_downlink_bandwidth_ten = 2131968134;

    public static int radio_downlink_bandwidth_twenty = 2131968135;

    public static int radio_frequency = 2131968136;

    public static int radio_frequency_band = 2131968137;

    public static int radio_frequency_band_five_eight = 2131968138;

    public static int radio_frequency_band_five_seven = 2131968139;

    public static int radio_frequency_band_five_two = 2131968140;

    public static int radio_frequency_band_two_four = 2131968146;

    public static int radio_reset = 2131968149;

    public static int radio_transmission = 2131968150;

    public static int radio_transmission_high = 2131968151;

    public static int radio_transmission_low = 2131968153;

    public static int radio_transmission_super = 2131968155;

    public static int rangefinder = 2131968159;

    public static int rangefinder_imperial = 2131968160;

    public static int rangefinder_metric = 2131968161;

    public static int rangefinder_target = 2131968162;

    public static int record_audio = 2131968261;

    public static int recorded_audio = 2131968262;

    public static int remote = 2131968387;

    public static int remote_button_c1 = 2131968394;

    public static int remote_button_c2 = 2131968395;

    public static int remote_ffc = 2131968422;

    public static int remote_focus = 2131968423;

    public static int remote_gimbal_cycle = 2131968424;

    public static int remote_light_beacon = 2131968425;

    public static int remote_light_front = 2131968426;

    public static int remote_light_rear = 2131968427;

    public static int remote_light_spotlight = 2131968428;

    public static int remote_mode_cycle = 2131968429;

    public static int remote_mode_mix = 2131968430;

    public static int remote_mode_picture = 2131968431;

    public static int remote_mode_side = 2131968432;

    public static int remote_mode_thermal = 2131968433;

    public static int remote_mode_visual = 2131968434;

    public static int remote_mode_zoom = 2131968435;

    public static int remote_rangefinder = 2131968436;

    public static int remote_swap = 2131968437;

    public static int select_audio_file = 2131968763;

    public static int sensor_dual = 2131968766;

    public static int sensor_fpv = 2131968767;

    public static int sensor_photo = 2131968768;

    public static int sensor_single = 2131968769;

    public static int sensor_time = 2131968771;

    public static int sensor_track = 2131968772;

    public static int sensor_video = 2131968773;

    public static int slider_minus = 2131970350;

    public static int slider_plus = 2131970351;

    public static int slider_pointer = 2131970352;

    public static int speaker = 2131970385;

    public static int spotlight = 2131970477;

    public static int spotlight_angle = 2131970478;

    public static int spotlight_angle_down = 2131970479;

    public static int spotlight_angle_up = 2131970480;

    public static int spotlight_brightness = 2131970481;

    public static int spotlight_decrease_offset = 2131970482;

    public static int spotlight_follows_camera = 2131970483;

    public static int spotlight_increase_offset = 2131970485;

    public static int spotlight_mode = 2131970486;

    public static int spotlight_mode_fast = 2131970487;

    public static int spotlight_mode_slow = 2131970488;

    public static int spotlight_pitch = 2131970489;

    public static int spotlight_roll = 2131970490;

    public static int spotlight_setting = 2131970491;

    public static int spotlight_strobe = 2131970493;

    public static int spotlight_yaw = 2131970496;

    public static int spotlight_zoom = 2131970497;

    public static int start = 2131970515;

    public static int storage_action_formatting = 2131970885;

    public static int storage_available = 2131970886;

    public static int storage_capacity_1 = 2131970887;

    public static int storage_capacity_2 = 2131970888;

    public static int storage_confirm = 2131970889;

    public static int storage_format = 2131970890;

    public static int storage_formatting = 2131970891;

    public static int storage_location = 2131970892;

    public static int storage_no_sd_card = 2131970893;

    public static int stream_quality_degraded_device_throttled = 2131970900;

    public static int stream_quality_degraded_drone_link = 2131970901;

    public static int stream_quality_degraded_interference = 2131970902;

    public static int stream_quality_degraded_network = 2131970903;

    public static int stream_quality_disabled = 2131970904;

    public static int stream_quality_generic_degradation = 2131970905;

    public static int stream_quality_no_aircraft = 2131970906;

    public static int stream_quality_no_network = 2131970907;

    public static int stream_quality_normal = 2131970908;

    public static int stream_quality_server_issue = 2131970909;

    public static int terrain_following = 2131971085;

    public static int terrain_following_unavailable = 2131971086;

    public static int terrain_following_unavailable_msg = 2131971087;

    public static int text_to_speech = 2131971088;

    public static int thermal = 2131971090;

    public static int thermal_area_tool = 2131971091;

    public static int thermal_area_tool_max = 2131971092;

    public static int thermal_area_tool_min = 2131971093;

    public static int thermal_denoise = 2131971096;

    public static int thermal_enhance = 2131971097;

    public static int thermal_ffc = 2131971098;

    public static int thermal_fine_tune = 2131971099;

    public static int thermal_gain = 2131971100;

    public static int thermal_iso_off = 2131971108;

    public static int thermal_iso_on = 2131971109;

    public static int thermal_isotherm = 2131971110;

    public static int thermal_isotherm_fire = 2131971111;

    public static int thermal_isotherm_person = 2131971112;

    public static int thermal_isotherm_presets = 2131971113;

    public static int thermal_linear = 2131971114;

    public static int thermal_mode_ir = 2131971115;

    public static int thermal_mode_mix = 2131971116;

    public static int thermal_mode_mix_mid = 2131971117;

    public static int thermal_palette = 2131971118;

    public static int thermal_palette_arctic = 2131971119;

    public static int thermal_palette_black_hot = 2131971120;

    public static int thermal_palette_cold_spot = 2131971121;

    public static int thermal_palette_color_1 = 2131971122;

    public static int thermal_palette_color_2 = 2131971123;

    public static int thermal_palette_default = 2131971124;

    public static int thermal_palette_fusion = 2131971125;

    public static int thermal_palette_glowbow = 2131971126;

    public static int thermal_palette_graded_fire = 2131971127;

    public static int thermal_palette_gray = 2131971128;

    public static int thermal_palette_green_hot = 2131971129;

    public static int thermal_palette_hot_spot = 2131971130;

    public static int thermal_palette_ice_fire = 2131971131;

    public static int thermal_palette_ironbow = 2131971132;

    public static int thermal_palette_ironbow_2 = 2131971133;

    public static int thermal_palette_lava = 2131971134;

    public static int thermal_palette_metal = 2131971136;

    public static int thermal_palette_rain = 2131971137;

    public static int thermal_palette_rainbow = 2131971138;

    public static int thermal_palette_rainbow_2 = 2131971139;

    public static int thermal_palette_red_hot = 2131971140;

    public static int thermal_palette_sepia = 2131971141;

    public static int thermal_palette_string = 2131971142;

    public static int thermal_palette_white_hot = 2131971144;

    public static int thermal_scene = 2131971145;

    public static int thermal_scene_default = 2131971146;

    public static int thermal_scene_indoor = 2131971147;

    public static int thermal_scene_outdoor = 2131971148;

    public static int thermal_scene_sea_sky = 2131971149;

    public static int thermal_scene_string = 2131971150;

    public static int thermal_spot_tool = 2131971151;

    public static int tts_prompt = 2131971251;

    public static int tts_speed = 2131971252;

    public static int tts_tone = 2131971253;

    public static int type_audio = 2131971256;

    public static int unit_celsius = 2131971262;

    public static int unit_celsius_float = 2131971263;

    public static int unit_celsius_string = 2131971264;

    public static int unit_centimeter_per_pixel = 2131971265;

    public static int unit_decibel_milliwatt = 2131971266;

    public static int unit_degree = 2131971267;

    public static int unit_degree_per_second = 2131971268;

    public static int unit_fahrenheit = 2131971269;

    public static int unit_fahrenheit_float = 2131971270;

    public static int unit_fahrenheit_string = 2131971271;

    public static int unit_feet = 2131971272;

    public static int unit_feet_default = 2131971273;

    public static int unit_feet_float = 2131971274;

    public static int unit_feet_per_second_string = 2131971275;

    public static int unit_feet_square_string = 2131971276;

    public static int unit_feet_string = 2131971277;

    public static int unit_frames_per_second = 2131971278;

    public static int unit_inch_float = 2131971279;

    public static int unit_inch_of_mecury_float = 2131971280;

    public static int unit_inch_per_pixel_float = 2131971281;

    public static int unit_kilohertz = 2131971282;

    public static int unit_kilometer = 2131971283;

    public static int unit_kilometer_per_hour_default = 2131971284;

    public static int unit_kilometer_square_string = 2131971285;

    public static int unit_kilometer_string = 2131971286;

    public static int unit_megabit_per_second = 2131971287;

    public static int unit_megahertz = 2131971288;

    public static int unit_meter = 2131971289;

    public static int unit_meter_default = 2131971290;

    public static int unit_meter_float = 2131971291;

    public static int unit_meter_per_second = 2131971292;

    public static int unit_meter_per_second_default = 2131971293;

    public static int unit_meter_per_second_float = 2131971294;

    public static int unit_meter_per_second_string = 2131971295;

    public static int unit_meter_square_string = 2131971296;

    public static int unit_meter_string = 2131971297;

    public static int unit_mile = 2131971298;

    public static int unit_mile_per_hour = 2131971299;

    public static int unit_mile_per_hour_default = 2131971300;

    public static int unit_mile_per_hour_float = 2131971301;

    public static int unit_mile_square_string = 2131971302;

    public static int unit_mile_string = 2131971303;

    public static int unit_millibar = 2131971304;

    public static int unit_millimeter_float = 2131971305;

    public static int unit_percent = 2131971306;

    public static int upload_audio = 2131971603;

    public static int video_format = 2131971721;

    public static int video_format_mov = 2131971722;

    public static int video_format_mp4 = 2131971723;

    public static int video_resolution_framerate = 2131971728;

    public static int video_standard = 2131971729;

    public static int video_standard_h264 = 2131971730;

    public static int video_standard_h265 = 2131971731;

    public static int white_balance = 2131971902;

    public static int white_balance_cloudy = 2131971903;

    public static int white_balance_fluorescent = 2131971904;

    public static int white_balance_incandescent = 2131971905;

    public static int white_balance_sunny = 2131971906;

    public static int wind_warning_high = 2131971907;

    public static int wind_warning_low = 2131971908;

    public static int zoom_in = 2131971929;

    public static int zoom_out = 2131971930;

    public static int zoom_reset = 2131971931;

    public static int zoom_times = 2131971932;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017167;

    public static int CommandPanelButton = 2132017458;

    public static int CommandPanelButton_Filled = 2132017459;

    public static int CommandPanelLabel = 2132017460;

    public static int CommandPanelText = 2132017462;

    public static int GrayLightInputLayout = 2132017484;

    public static int GrayRegularText = 2132017485;

    public static int LightRipple = 2132017486;

    public static int PilotAlertDialog = 2132017514;

    public static int PilotDialog = 2132017515;

    public static int Theme_App_Starting = 2132017828;

    public static int TransparentGrayLightInputLayout = 2132018060;

    public static int WhiteBoldText = 2132018061;

    public static int WhiteMediumText = 2132018063;

    public static int WhiteMonoRegularText = 2132018064;

    public static int WhiteRegularText = 2132018065;

    public static int Widget_SelbeNex_Traffic_Alert = 2132018153;

    public static int Widget_SelbeNex_Traffic_Alert_Dark = 2132018154;

    public static int Widget_SelbeNex_Traffic_Caution = 2132018155;

    public static int Widget_SelbeNex_Traffic_Caution_Dark = 2132018156;

    public static int Widget_SelbeNex_Traffic_Cone_IQ = 2132018157;

    public static int Widget_SelbeNex_Traffic_Friendly = 2132018158;

    public static int Widget_SelbeNex_Traffic_Friendly_Dark = 2132018159;

    public static int Widget_SelbeNex_Traffic_Own = 2132018160;

    public static int Widget_SelbeNex_Traffic_Own_Dark = 2132018161;
  }

  public static final class styleable {
    private styleable() {}

    public static int AngleView_android_background;

    public static int AngleView_angle = 1;

    public static int AngleView_max = 2;

    public static int AngleView_min = 3;

    public static int AngleView_overlayView = 4;

    public static int AngleView_xCenter = 5;

    public static int AngleView_yCenter = 6;

    public static int ExposureModeButton_isAutoSelected;

    public static int ExposureModeButton_isManualSelected = 1;

    public static int ExtendedAngleView_android_background;

    public static int ExtendedAngleView_angle = 1;

    public static int ExtendedAngleView_overlayView = 2;

    public static int ExtendedAngleView_xCenter = 3;

    public static int ExtendedAngleView_yCenter = 4;

    public static int FractionalSliderLayout_android_text;

    public static int FractionalSliderLayout_formatImperial = 1;

    public static int FractionalSliderLayout_formatMetric = 2;

    public static int FractionalSliderLayout_fromValue = 3;

    public static int FractionalSliderLayout_hasGimbalView = 4;

    public static int FractionalSliderLayout_stepSize = 5;

    public static int FractionalSliderLayout_toValue = 6;

    public static int GaugeSliderLayout_fromValue;

    public static int GaugeSliderLayout_interval = 1;

    public static int GaugeSliderLayout_majorTickHeight = 2;

    public static int GaugeSliderLayout_minorTickHeight = 3;

    public static int GaugeSliderLayout_minorTicksPerInterval = 4;

    public static int GaugeSliderLayout_stepSize = 5;

    public static int GaugeSliderLayout_tickWidth = 6;

    public static int GaugeSliderLayout_toValue = 7;

    public static int MetricsSliderLayout_alternateValueFormat = 1;

    public static int MetricsSliderLayout_android_text;

    public static int MetricsSliderLayout_hasGimbalView = 2;

    public static int MetricsSliderLayout_max = 3;

    public static int MetricsSliderLayout_min = 4;

    public static int MetricsSliderLayout_step = 5;

    public static int MetricsSliderLayout_valueFormat = 6;

    public static int PickerView_ems;

    public static int PickerView_max = 1;

    public static int PickerView_min = 2;

    public static int PickerView_readoutBackground = 3;

    public static int PickerView_readoutTextColor = 4;

    public static int PickerView_step = 5;

    public static int PickerView_stepTextColor = 6;

    public static int PickerView_textSize = 7;

    public static int SliderView_buffer;

    public static int SliderView_max = 1;

    public static int SliderView_min = 2;

    public static int SliderView_orientation = 3;

    public static int SliderView_outerDrawable = 4;

    public static int SliderView_sliderDrawable = 5;

    public static int SliderView_sliderSize = 6;

    public static int SliderView_step = 7;

    public static int SliderView_textColor = 8;

    public static int SliderView_textPosition = 9;

    public static int SliderView_textSize = 10;

    public static int SliderView_thumbColor = 11;

    public static int SliderView_thumbCount = 12;

    public static int SliderView_thumbSize = 13;

    public static int SliderView_tickSize = 14;

    public static int SliderView_tickStep = 15;

    public static int[] AngleView = new int[] {android.R.attr.background, R.attr.angle, R.attr.max, R.attr.min, R.attr.overlayView, R.attr.xCenter, R.attr.yCenter};

    public static int[] ExposureModeButton = new int[] {R.attr.isAutoSelected, R.attr.isManualSelected};

    public static int[] ExtendedAngleView = new int[] {android.R.attr.background, R.attr.angle, R.attr.overlayView, R.attr.xCenter, R.attr.yCenter};

    public static int[] FractionalSliderLayout = new int[] {android.R.attr.text, R.attr.formatImperial, R.attr.formatMetric, R.attr.fromValue, R.attr.hasGimbalView, R.attr.stepSize, R.attr.toValue};

    public static int[] GaugeSliderLayout = new int[] {R.attr.fromValue, R.attr.interval, R.attr.majorTickHeight, R.attr.minorTickHeight, R.attr.minorTicksPerInterval, R.attr.stepSize, R.attr.tickWidth, R.attr.toValue};

    public static int[] MetricsSliderLayout = new int[] {android.R.attr.text, R.attr.alternateValueFormat, R.attr.hasGimbalView, R.attr.max, R.attr.min, R.attr.step, R.attr.valueFormat};

    public static int[] PickerSliderLayout = new int[] {};

    public static int[] PickerView = new int[] {R.attr.ems, R.attr.max, R.attr.min, R.attr.readoutBackground, R.attr.readoutTextColor, R.attr.step, R.attr.stepTextColor, R.attr.textSize};

    public static int[] SliderView = new int[] {R.attr.buffer, R.attr.max, R.attr.min, R.attr.orientation, R.attr.outerDrawable, R.attr.sliderDrawable, R.attr.sliderSize, R.attr.step, R.attr.textColor, R.attr.textPosition, R.attr.textSize, R.attr.thumbColor, R.attr.thumbCount, R.attr.thumbSize, R.attr.tickSize, R.attr.tickStep};
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2132148231;
  }
}
