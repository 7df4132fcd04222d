// Stand-in for com.ixteto.sdk.product.XStarAircraft of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.product;

public class XStarAircraft extends BaseProduct {
}
