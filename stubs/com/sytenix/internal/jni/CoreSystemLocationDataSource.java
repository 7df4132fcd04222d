// Stand-in for the map SDK's native core class CoreSystemLocationDataSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSystemLocationDataSource extends CoreLocationDataSource {
    public CoreSystemLocationDataSource() {}
}
