// Stand-in for the map SDK's native core class CoreLocationDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocationDataSource extends CoreObject {
    public CoreVector error;
    public CoreLocationDataSourceType objectType;
    public CoreLocationDataSourceStatus status;
    public Object userDefinedFailure;
    public CoreLocationDataSource() {}
    public void setErrorChangedCallback(CoreErrorChangedCallbackListener a0) { }
    public void setHeadingChangedCallback(CoreHeadingChangedCallbackListener a0) { }
    public void setLocationChangedCallback(CoreLocationChangedCallbackListener a0) { }
    public void setLocationDataSourceStartCallback(CoreLocationDataSourceStartCallbackListener a0) { }
    public void setLocationDataSourceStopCallback(CoreLocationDataSourceStopCallbackListener a0) { }
    public void setStatusChangedCallback(CoreStatusChangedCallbackListener a0) { }
    public CoreTask startAsync() { return null; }
    public CoreTask stopAsync() { return null; }
    public Object updateHeading(Object a0) { return null; }
    public Object updateLocation(CoreLocation a0) { return null; }
}
