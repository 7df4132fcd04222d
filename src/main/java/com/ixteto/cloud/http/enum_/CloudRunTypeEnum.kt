/*
 * Lists the three run environments that RetrofitManager.updateRunType maps to service URLs.
 */
package com.ixteto.cloud.http.enum_

enum class CloudRunTypeEnum constructor(value: Int) {
    /**
     * 生产环境
     */
    PRODUCT(0),

    /**
     * 测试环境
     */
    TEST(1),

    /**
     * 开发环境
     */
    DEVELOP(2)
}
