// Stand-in for the map SDK's native file attachment of a request.
package com.sytenix.internal.jni;

public class CoreRequestAttachment extends CoreObject {
    public String parameterName = "", contentType = "", fileName = "";
    public CoreBuffer data = new CoreBuffer(new byte[0]);
}
