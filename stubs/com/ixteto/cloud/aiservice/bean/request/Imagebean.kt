// Stand-in for the drone SDK's AI cloud upload image entry Imagebean (no caller sets a field).
package com.ixteto.cloud.aiservice.bean.request

class Imagebean
