// Stand-in for the map SDK's native core class CoreGenerateGeodatabaseJob (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreGenerateGeodatabaseJob extends CoreJob {
    public CoreGeodatabase result;
    public CoreGenerateGeodatabaseJob() {}
}
