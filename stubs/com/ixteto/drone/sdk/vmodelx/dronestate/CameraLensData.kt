// Stand-in for the drone SDK's per-lens camera state (professional, thermal, night) and camera-operate state;
// nothing in the tree reads a member of them yet.
package com.ixteto.drone.sdk.vmodelx.dronestate

class ProfessionalCameraData

class ThermalCameraData

class NightCameraData

class CameraOperateData
