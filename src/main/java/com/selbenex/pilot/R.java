package com.selbenex.pilot;

public final class R {
	private R() {}
	public static final class bool {
		private bool() {}
		public static int is_dsr_enabled = 0x7f050003;
	}
	public static final class drawable {
		private drawable() {}
		public static int ic_launcher_background = 0x7f0801f2;
		public static int ic_launcher_foreground = 0x7f0801f3;
		public static int ic_launcher_monochrome = 0x7f0801f4;
	}
	public static final class id {
		private id() {}
		public static int cancel = 0x7f0a00d2;
		public static int cancel_to_select = 0x7f0a00d8;
		public static int credential = 0x7f0a012a;
		public static int credential_to_device = 0x7f0a012b;
		public static int credential_to_mfa = 0x7f0a012c;
		public static int deactivate = 0x7f0a0140;
		public static int device = 0x7f0a0154;
		public static int device_to_auth = 0x7f0a0157;
		public static int dock = 0x7f0a0168;
		public static int dock_to_auth = 0x7f0a0169;
		public static int dock_to_exit = 0x7f0a016a;
		public static int exit = 0x7f0a01a3;
		public static int exit_to_main = 0x7f0a01a5;
		public static int expire = 0x7f0a01a9;
		public static int expire_to_pin = 0x7f0a01aa;
		public static int graph_auth = 0x7f0a0209;
		public static int graph_evidence = 0x7f0a020a;
		public static int graph_main = 0x7f0a020b;
		public static int graph_register = 0x7f0a020c;
		public static int landing = 0x7f0a0270;
		public static int landing_to_auth = 0x7f0a0271;
		public static int landing_to_dock = 0x7f0a0272;
		public static int landing_to_main = 0x7f0a0273;
		public static int landing_to_register = 0x7f0a0274;
		public static int main = 0x7f0a02a3;
		public static int main_to_auth = 0x7f0a02a6;
		public static int main_to_dock = 0x7f0a02a7;
		public static int main_to_mission = 0x7f0a02a8;
		public static int mfa = 0x7f0a02de;
		public static int mfa_to_device = 0x7f0a02df;
		public static int mission = 0x7f0a02e8;
		public static int mission_to_main = 0x7f0a02ec;
		public static int organization = 0x7f0a036c;
		public static int organization_to_credential = 0x7f0a036d;
		public static int organization_to_device = 0x7f0a036e;
		public static int pilot = 0x7f0a03a1;
		public static int pilot_to_deactivate = 0x7f0a03a5;
		public static int pilot_to_expire = 0x7f0a03a6;
		public static int pilot_to_mission = 0x7f0a03a7;
		public static int pilot_to_pin = 0x7f0a03a8;
		public static int pilot_to_register = 0x7f0a03a9;
		public static int pilot_to_remove = 0x7f0a03aa;
		public static int pin = 0x7f0a03ab;
		public static int pin_to_mission = 0x7f0a03ac;
		public static int prepare = 0x7f0a03be;
		public static int prepare_to_settings = 0x7f0a03bf;
		public static int prepare_to_upload = 0x7f0a03c0;
		public static int prepare_to_warning = 0x7f0a03c1;
		public static int preview = 0x7f0a03c5;
		public static int remove = 0x7f0a03e4;
		public static int select = 0x7f0a0437;
		public static int select_to_prepare = 0x7f0a0439;
		public static int select_to_preview = 0x7f0a043a;
		public static int select_to_settings = 0x7f0a043b;
		public static int select_to_upload = 0x7f0a043c;
		public static int select_to_warning = 0x7f0a043d;
		public static int settings = 0x7f0a045b;
		public static int upload = 0x7f0a0535;
		public static int upload_to_cancel = 0x7f0a0539;
		public static int upload_to_settings = 0x7f0a053a;
		public static int warning = 0x7f0a055d;
	}
	public static final class mipmap {
		private mipmap() {}
		public static int ic_launcher = 0x7f0f0000;
	}
	public static final class navigation {
		private navigation() {}
		public static int graph_auth = 0x7f100000;
		public static int graph_evidence = 0x7f100001;
		public static int graph_main = 0x7f100002;
		public static int graph_register = 0x7f100003;
	}
	public static final class raw {
		private raw() {}
		public static int third_party_license_metadata = 0x7f120010;
		public static int third_party_licenses = 0x7f120011;
	}
	public static final class string {
		private string() {}
		public static int app_id = 0x7f130156;
		public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f130331;
		public static int com_google_firebase_crashlytics_version_control_info = 0x7f130332;
		public static int gcm_defaultSenderId = 0x7f132350;
		public static int google_api_key = 0x7f1323b1;
		public static int google_app_id = 0x7f1323b2;
		public static int google_crash_reporting_api_key = 0x7f1323b3;
		public static int google_storage_bucket = 0x7f1323b4;
		public static int project_id = 0x7f13405c;
	}
	public static final class xml {
		private xml() {}
		public static int accessory_filter = 0x7f160000;
		public static int device_filter = 0x7f160001;
	}
}
