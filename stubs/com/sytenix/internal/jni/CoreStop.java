// Stand-in for the map SDK's native core class CoreStop (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreStop extends CoreObject {
    public CoreCurbApproach arrivalCurbApproach;
    public CoreDateTime arrivalTime;
    public double arrivalTimeShift;
    public CoreCurbApproach curbApproach;
    public double currentBearing;
    public double currentBearingTolerance;
    public CoreCurbApproach departureCurbApproach;
    public CoreDateTime departureTime;
    public double departureTimeShift;
    public CorePoint geometry;
    public CoreLocationStatus locationStatus;
    public String name;
    public double navigationLatency;
    public double navigationSpeed;
    public CoreNetworkLocation networkLocation;
    public String routeName;
    public int sequence;
    public int stopId;
    public CoreStopType stopType;
    public CoreDateTime timeWindowEnd;
    public CoreDateTime timeWindowStart;
    public double violationTime;
    public double waitTime;
    public CoreStop() {}
    public CoreStop(Object a0) {}
    public CoreStop clone() { return null; }
    public double getAddedCost(Object a0) { return 0; }
    public double getCumulativeCost(Object a0) { return 0; }
    public double getDistanceToNetworkLocation() { return 0; }
    public void setAddedCost(Object a0, Object a1) { }
}
