package com.selbenex.pilotkit.model.app

enum class DroneSdk {
	IXTETO_V1_0,
	IXTETO_V1_5,
	IXTETO_V2_0,
	DJI_V4,
	DJI_V5,
	MAVLINK,
	PARROT_V8;

	/**
	 * Only the newer Ixteto SDKs need a specific device; every other SDK returns an empty list.
	 */
	val requiredDevices: Collection<DeviceKind>
		get() = when (this) {
			IXTETO_V1_5, IXTETO_V2_0 -> listOf(DeviceKind.IxtetoSmartControllerV3)
			else -> emptyList()
		}
}
