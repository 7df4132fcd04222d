// Stand-in for the map SDK's native ArcGIS credential: the server it is for.
package com.sytenix.internal.jni;

public class CoreArcGISCredential extends CoreObject {
    public final String url;

    public CoreArcGISCredential(String url) { this.url = url; }

    public CoreArcGISCredential() { this(""); }
}
