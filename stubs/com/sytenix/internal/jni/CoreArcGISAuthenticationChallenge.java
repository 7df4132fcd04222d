// Stand-in for the map SDK's native ArcGIS authentication challenge: the request it is for and how it was answered.
package com.sytenix.internal.jni;

public class CoreArcGISAuthenticationChallenge extends CoreObject {
    public String requestUrl = "";
    public String answer;

    public void answer(String how) { answer = how; }
}
