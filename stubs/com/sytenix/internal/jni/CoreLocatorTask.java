// Stand-in for the map SDK's native core class CoreLocatorTask (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Every geocode, reverse-geocode and suggest call returns CoreTask.unsupported() without
 * searching, and the constructor ignores its argument, leaving uri null.
 */
public class CoreLocatorTask extends CoreObject {
    public CoreLocatorInfo locatorInfo;
    public String uri;
    public CoreLocatorTask() {}
    public CoreLocatorTask(Object a0) {}
    public CoreTask geocodeWithParameters(Object a0, CoreGeocodeParameters a1) { return CoreTask.unsupported(); }
    public CoreTask geocodeWithSearchValuesAndParameters(Object a0, CoreGeocodeParameters a1) { return CoreTask.unsupported(); }
    public CoreTask geocodeWithSuggestResultAndParameters(CoreSuggestResult a0, CoreGeocodeParameters a1) { return CoreTask.unsupported(); }
    public CoreTask reverseGeocode(CorePoint a0) { return CoreTask.unsupported(); }
    public CoreTask reverseGeocodeWithParameters(CorePoint a0, CoreReverseGeocodeParameters a1) { return CoreTask.unsupported(); }
    public CoreTask suggest(Object a0) { return CoreTask.unsupported(); }
    public CoreTask suggestWithParameters(Object a0, CoreSuggestParameters a1) { return CoreTask.unsupported(); }
}
