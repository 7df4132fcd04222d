// Stand-in for the drone SDK's AI cloud data set request DataSetRequest (no caller sets a field).
package com.ixteto.cloud.aiservice.bean.request

class DataSetRequest
