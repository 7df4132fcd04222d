// Stand-in for com.ixteto.sdk.ProductConnectListener of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk;

import com.ixteto.sdk.product.BaseProduct;

public interface ProductConnectListener {
    void productConnected(BaseProduct product);

    void productDisconnected();
}
