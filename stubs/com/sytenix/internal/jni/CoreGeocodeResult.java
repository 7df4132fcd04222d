// Stand-in for the map SDK's native geocode result.
package com.sytenix.internal.jni;

public class CoreGeocodeResult extends CoreObject {
    public String label = "";
    public CorePoint displayLocation;
    public double score;
}
