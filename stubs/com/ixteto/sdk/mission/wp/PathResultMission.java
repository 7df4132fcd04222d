// Stand-in for the older SDK's planned route PathResultMission: the plot points as latitude, longitude, altitude triples.
package com.ixteto.sdk.mission.wp;

public class PathResultMission {
    public double[] Pts4PlotLLA;

    public double[] toLatlng() {
        return Pts4PlotLLA;
    }
}
