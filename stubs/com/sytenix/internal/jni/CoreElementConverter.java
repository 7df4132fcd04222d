// Stand-in for the map SDK's native core class CoreElementConverter (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreElementConverter extends CoreObject {
    public CoreElementConverter() {}
    public Object convertValueToPublic(Object a0) { return null; }
}
