// Stand-in for the map SDK's native HTTP request of the engine (the stand-in engine makes none).
package com.sytenix.internal.jni;

public class CoreRequest extends CoreBaseRequest {
    public CoreArray attachments = new CoreArray(CoreElementType.OTHER);
    public CoreBuffer body;
    public String contentType = "";
    public CoreDictionary headers = new CoreDictionary(CoreElementType.STRING, CoreElementType.STRING);
    public CoreHttpOperation httpOperation = CoreHttpOperation.GET;
    public CoreRequestType objectType = CoreRequestType.REQUEST;
    public CoreDictionary parameters = new CoreDictionary(CoreElementType.STRING, CoreElementType.VARIANT);
    public String uri = "";
}
