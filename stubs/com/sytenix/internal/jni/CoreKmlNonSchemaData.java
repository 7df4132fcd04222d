// Stand-in for the map SDK's native core class CoreKmlNonSchemaData (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlNonSchemaData extends CoreObject {
    public CoreKmlNonSchemaData() {}
}
