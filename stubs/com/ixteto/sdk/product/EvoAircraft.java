// Stand-in for com.ixteto.sdk.product.EvoAircraft of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.product;

public class EvoAircraft extends BaseProduct {
}
