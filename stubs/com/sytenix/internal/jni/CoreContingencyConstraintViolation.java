// Stand-in for the map SDK's native core class CoreContingencyConstraintViolation (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreContingencyConstraintViolation extends CoreObject {
    public CoreContingencyConstraintViolation() {}
}
