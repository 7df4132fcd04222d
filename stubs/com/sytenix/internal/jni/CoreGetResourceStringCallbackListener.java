// Stand-in for the map SDK's native callback asking for a localized string.
package com.sytenix.internal.jni;

public interface CoreGetResourceStringCallbackListener {
    void call(String language, String key, CoreStringArray arguments, CoreElementOutput outputArgument);
}
