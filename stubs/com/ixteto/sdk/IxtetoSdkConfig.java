// Stand-in for com.ixteto.sdk.IxtetoSdkConfig of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk;

public class IxtetoSdkConfig {
    private IxtetoSdkConfig() {
    }

    public static class IxtetoSdkConfigBuilder {
        public IxtetoSdkConfig create() {
            return new IxtetoSdkConfig();
        }
    }
}
