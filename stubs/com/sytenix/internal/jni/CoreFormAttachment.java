// Stand-in for the map SDK's native core class CoreFormAttachment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormAttachment extends CoreObject {
    public CoreAttachment attachment;
    public String contentType;
    public String filePath;
    public boolean isLocal;
    public String name;
    public long size;
    public CoreFormAttachmentType type;
    public CoreFormAttachment() {}
    public CoreTask createFullImageAsync() { return CoreTask.unsupported(); }
    public CoreTask createThumbnailAsync(Object a0, Object a1) { return CoreTask.unsupported(); }
    public Object setName(Object a0) { return null; }
}
