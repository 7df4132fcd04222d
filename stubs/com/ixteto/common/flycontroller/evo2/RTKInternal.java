// Stand-in for the older drone SDK's RTKInternal: the aircraft's RTK parameters (no caller reads a member).
package com.ixteto.common.flycontroller.evo2;

public class RTKInternal {
}
