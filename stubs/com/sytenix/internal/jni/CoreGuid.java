// Stand-in for the map SDK's native GUID.
package com.sytenix.internal.jni;

import java.util.UUID;

public class CoreGuid extends CoreObject {
    public final UUID uuid;

    public CoreGuid(UUID uuid) { this.uuid = uuid; }
}
