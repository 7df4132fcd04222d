// Stand-in for the map SDK's native spatial reference (a well-known id, optionally a vertical one).
package com.sytenix.internal.jni;

public class CoreSpatialReference extends CoreObject {
    public final int wkid;
    public final int verticalWKID;
    public final String wKText;

    public CoreSpatialReference(int wkid) { this(wkid, 0); }

    public CoreSpatialReference(int wkid, int verticalWKID) {
        this.wkid = wkid;
        this.verticalWKID = verticalWKID;
        this.wKText = "";
    }

    public CoreSpatialReference(String wkText) {
        this.wkid = 0;
        this.verticalWKID = 0;
        this.wKText = wkText;
    }

    public static CoreSpatialReference wgs84() { return new CoreSpatialReference(4326); }
    public static CoreSpatialReference webMercator() { return new CoreSpatialReference(3857); }

    /** Web Mercator under its current and its former ids. */
    public boolean isWebMercator() { return wkid == 3857 || wkid == 102100 || wkid == 102113 || wkid == 900913; }
    public boolean isGeographic() { return wkid == 4326 || wkid == 4258 || wkid == 4269; }
    public boolean isProjected() { return wkid != 0 && !isGeographic(); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CoreSpatialReference)) return false;
        CoreSpatialReference o = (CoreSpatialReference) other;
        if (isWebMercator() && o.isWebMercator()) return verticalWKID == o.verticalWKID;
        return wkid == o.wkid && verticalWKID == o.verticalWKID && wKText.equals(o.wKText);
    }

    @Override
    public int hashCode() { return isWebMercator() ? 3857 : wkid * 31 + verticalWKID; }
}
