// Stand-in for the older drone SDK's IxtetoCancellable: something running that can be cancelled.
package com.ixteto.common.dsp;

public interface IxtetoCancellable {
    boolean cancel();
}
