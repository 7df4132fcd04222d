// Stand-in for the map SDK's native core class CoreKMLNode (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Fields are public values; the icon getters return null or 0, saveAsAsync returns
 * CoreTask.unsupported(), and callback setters store nothing.
 */
public class CoreKMLNode extends CoreObject {
    public String address;
    public CoreColor balloonBackgroundColor;
    public String balloonContent;
    public String description;
    public CoreKmlNonSchemaData extendedNonSchemaData;
    public CoreVector extendedSchemaData;
    public CoreEnvelope extent;
    public CoreKmlStyle highlightStyle;
    public String id;
    public boolean isHighlighted;
    public boolean isVisible;
    public String name;
    public CoreKmlNodeType objectType;
    public CoreKMLNode parentNode;
    public CoreError refreshError;
    public CoreKmlRefreshStatus refreshStatus;
    public String snippet;
    public int snippetMaxLines;
    public CoreKmlStyle style;
    public CoreTimeExtent timeExtent;
    public CoreKmlViewpoint viewpoint;
    public CoreKMLNode() {}
    public CoreImage getUXIcon() { return null; }
    public CoreColor getUXIconColor() { return null; }
    public int getUXIconId() { return 0; }
    public CoreTask saveAsAsync(Object a0) { return CoreTask.unsupported(); }
    public void setIconUpdateCallback(Object a0) { }
    public void setRefreshStatusChangedEventCallback(Object a0) { }
}
