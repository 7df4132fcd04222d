// Stand-in for com.ixteto.sdk.product.XStarPremiumAircraft of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.product;

public class XStarPremiumAircraft extends BaseProduct {
}
