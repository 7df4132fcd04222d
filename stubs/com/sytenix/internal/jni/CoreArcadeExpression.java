// Stand-in for the map SDK's native core class CoreArcadeExpression (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcadeExpression extends CoreObject {
    public CoreArcadeExpression() {}
}
