package com.selbenex.pilotcore;

public final class R {
	private R() {}
	public static final class drawable {
		private drawable() {}
		public static int ic_mission_notificaton = 0x7f080233;
	}
	public static final class id {
		private id() {}
		public static int mainContainer = 0x7f0a02a4;
	}
	public static final class layout {
		private layout() {}
		public static int activity_main = 0x7f0d001c;
	}
	public static final class plurals {
		private plurals() {}
		public static int maintenance_alert = 0x7f110006;
	}
	public static final class string {
		private string() {}
		public static int alert_firmware_aircraft = 0x7f130118;
		public static int alert_firmware_controller = 0x7f130119;
		public static int app_signature = 0x7f130170;
		public static int boot_connect = 0x7f130210;
		public static int boot_troubleshoot = 0x7f130211;
		public static int dsl_export_error = 0x7f130af6;
		public static int dsl_export_success = 0x7f130af7;
		public static int dsl_import_error = 0x7f130af8;
		public static int dsl_import_file_error = 0x7f130af9;
		public static int homepoint_acquiring = 0x7f13344a;
		public static int homepoint_not_set_inflight = 0x7f13344b;
		public static int homepoint_set_inflight = 0x7f13344c;
		public static int logs_uploaded_debug = 0x7f13362b;
		public static int logs_uploaded_fatal = 0x7f13362c;
		public static int notification_app_update_channel_name = 0x7f133e07;
		public static int notification_app_update_download_failed_content = 0x7f133e08;
		public static int notification_app_update_downloaded_content = 0x7f133e09;
		public static int notification_app_update_downloading_content = 0x7f133e0a;
		public static int notification_app_update_install_failed_content = 0x7f133e0b;
		public static int notification_app_update_installing_content = 0x7f133e0c;
		public static int notification_app_update_title = 0x7f133e0d;
		public static int notification_channel_name = 0x7f133e0e;
		public static int notification_content_fmt = 0x7f133e0f;
		public static int notification_medic_service_channel_name = 0x7f133e10;
		public static int notification_medic_service_content = 0x7f133e11;
		public static int notification_medic_service_title = 0x7f133e12;
		public static int notification_title = 0x7f133e13;
		public static int ops_connect_error = 0x7f133e97;
		public static int s = 0x7f13426a;
		public static int elnevia_error_bad_words = 0x7f134f3a;
		public static int elnevia_error_network = 0x7f134f3b;
		public static int elnevia_error_service_unavailable = 0x7f134f3c;
		public static int elnevia_error_unknown = 0x7f134f3d;
	}
	public static final class style {
		private style() {}
		public static int Theme_AppCompat_Translucent = 0x7f1402bb;
	}
	public static final class xml {
		private xml() {}
		public static int provider_paths = 0x7f160008;
	}
}
