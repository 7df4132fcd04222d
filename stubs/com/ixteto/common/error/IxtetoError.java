// Stand-in for com.ixteto.common.error.IxtetoError of the older drone SDK generation, which no registry serves.
package com.ixteto.common.error;

public class IxtetoError {
    /** What the SDK reports for any request while no drone is attached. */
    public static final IxtetoError NOT_CONNECTED = new IxtetoError("No drone connected");
    public static final IxtetoError COMMON_TIMEOUT = new IxtetoError("Timeout");

    private final String description;

    public IxtetoError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
