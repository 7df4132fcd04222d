// Stand-in for the map SDK's native core class CoreRequest (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRequest extends CoreBaseRequest {
    public Object attachments;
    public Object body;
    public Object contentType;
    public CoreVector headers;
    public CoreVector httpOperation;
    public Object objectType;
    public Object parameters;
    public Object uri;
    public CoreRequest() {}
}
