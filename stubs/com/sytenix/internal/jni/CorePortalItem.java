// Stand-in for the map SDK's native portal item.
package com.sytenix.internal.jni;

public class CorePortalItem extends CoreItem {
}
