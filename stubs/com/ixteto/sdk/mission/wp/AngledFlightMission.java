// Stand-in for the older SDK's angled flight mission parameters AngledFlightMission (heights in metres, angles in degrees).
package com.ixteto.sdk.mission.wp;

public class AngledFlightMission {
    public double[] AeroLLH;
    public double[] HomeLLA;
    public float MappingH;
    public float hFov;
    public float vFov;
    public float OverlapHead;
    public float OverlapSide;
    public float UAVFlyVel;
    public float C2A_Extend;
    public float C2B_Extend;
    public int Gimbalmode;
    public int UserFPKIsDef;
    public float UserFlyPathA;
    public int R_enable;
    public int UserEnlargeLIsDef;
    public float UserEnlargeL;
    public int Heading2Route;
}
