// Stand-in for the map SDK's native geocode parameters.
package com.sytenix.internal.jni;

public class CoreGeocodeParameters extends CoreObject {
    public int maxResults = 0;
}
