// Stand-in for the map SDK's native core class CoreLocationDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * startAsync and stopAsync return CoreTask.unsupported(); other methods ignore their arguments,
 * and no method changes status.
 */
public class CoreLocationDataSource extends CoreObject {
    public CoreError error;
    public CoreLocationDataSourceType objectType;
    public CoreLocationDataSourceStatus status;
    public Object userDefinedFailure;
    public CoreLocationDataSource() {}
    public void setErrorChangedCallback(Object a0) { }
    public void setHeadingChangedCallback(Object a0) { }
    public void setLocationChangedCallback(Object a0) { }
    public void setLocationDataSourceStartCallback(Object a0) { }
    public void setLocationDataSourceStopCallback(Object a0) { }
    public void setStatusChangedCallback(Object a0) { }
    public CoreTask startAsync() { return CoreTask.unsupported(); }
    public CoreTask stopAsync() { return CoreTask.unsupported(); }
    public Object updateHeading(Object a0) { return null; }
    public Object updateLocation(CoreLocation a0) { return null; }
}
