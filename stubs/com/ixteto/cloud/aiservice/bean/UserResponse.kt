// Stand-in for the drone SDK's AI cloud user reply UserResponse (no caller reads a field).
package com.ixteto.cloud.aiservice.bean

class UserResponse
