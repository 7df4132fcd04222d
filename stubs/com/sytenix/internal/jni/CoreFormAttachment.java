// Stand-in for the map SDK's native core class CoreFormAttachment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormAttachment extends CoreObject {
    public Object attachment;
    public Object contentType;
    public Object filePath;
    public Object isLocal;
    public String name;
    public String size;
    public Object type;
    public CoreFormAttachment() {}
    public Object createFullImageAsync() { return null; }
    public Object createThumbnailAsync(Object a0, Object a1) { return null; }
    public Object setName(Object a0) { return null; }
}
