// Stand-in for the map SDK's native core class CoreRelationshipInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRelationshipInfo extends CoreObject {
    public CoreRelationshipInfo() {}
}
