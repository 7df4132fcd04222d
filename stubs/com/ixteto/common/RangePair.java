// Stand-in for com.ixteto.common.RangePair of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

public interface RangePair<T extends Number> {
    T getValueFrom();

    T getValueTo();
}
