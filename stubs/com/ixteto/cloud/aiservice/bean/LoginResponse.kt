// Stand-in for the drone SDK's AI cloud login reply LoginResponse (no caller reads a field).
package com.ixteto.cloud.aiservice.bean

class LoginResponse
