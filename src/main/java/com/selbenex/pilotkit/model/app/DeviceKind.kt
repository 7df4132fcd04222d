package com.selbenex.pilotkit.model.app

import android.os.Build

sealed class DeviceKind(vararg val supportedSdks: DroneSdk) {
	sealed class Ixteto(vararg sdks: DroneSdk) : DeviceKind(*sdks)
	data object IxtetoSmartController : Ixteto(DroneSdk.IXTETO_V1_0)
	data object IxtetoSmartControllerV3 : Ixteto(DroneSdk.IXTETO_V1_5, DroneSdk.IXTETO_V2_0)

	sealed class Dji(vararg sdks: DroneSdk) : DeviceKind(*sdks)
	data object DjiM300Rc : Dji(DroneSdk.DJI_V5)
	data object DjiRcPlus : Dji(DroneSdk.DJI_V5)
	data object DjiRcPro : Dji(DroneSdk.DJI_V5)
	data object DjiSmartController : Dji(DroneSdk.DJI_V4)

	sealed class Mavlink : DeviceKind(DroneSdk.MAVLINK)
	data object Herelink : Mavlink()
	data object Mk32 : Mavlink()
	data object VantageVision2 : Mavlink()

	/**
	 * No SDK is supported, so supportedSdks is empty here and for Unknown.
	 */
	data object RaspberryPi5 : DeviceKind()

	data object Unknown : DeviceKind()

	companion object {
		// Detected once from the manufacturer and model reported by the OS.
		val current: DeviceKind by lazy {
			// Branches are tried in order and the first match wins, so the manufacturer-wide Ixteto
			// check shadows every model check below it.
			when {
				Build.MANUFACTURER == "Ixteto" -> IxtetoSmartController
				Build.MANUFACTURER == "QUALCOMM" && Build.MODEL == "RCPad" -> IxtetoSmartControllerV3
				Build.MODEL == "Kona for arm64" -> VantageVision2
				Build.MODEL == "MK32" -> Mk32
				Build.MODEL == "Optimus" -> Herelink
				Build.MODEL == "Pi 5" -> RaspberryPi5
				Build.MODEL == "pm430" -> DjiM300Rc
				Build.MODEL == "rm500" -> DjiSmartController
				// DJI RC names match as case-insensitive substrings, unlike the exact model names
				// above.
				Build.MODEL.contains("DJI RC Plus", ignoreCase = true) -> DjiRcPlus
				Build.MODEL.contains("DJI RC Pro", ignoreCase = true) -> DjiRcPro
				else -> Unknown
			}
		}
	}
}
