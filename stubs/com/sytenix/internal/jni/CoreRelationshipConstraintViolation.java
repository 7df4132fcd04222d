// Stand-in for the map SDK's native core class CoreRelationshipConstraintViolation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRelationshipConstraintViolation extends CoreObject {
    public CoreRelationshipConstraintViolation() {}
}
