// Stand-in for the map SDK's native core class CoreKmlSchemaData (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlSchemaData extends CoreObject {
    public CoreKmlSchemaData() {}
}
