// Stand-in for the drone SDK's authorised no-fly area bean AuthAreaBean (handed as a list to the native NFZ writer).
package com.ixteto.msdk.lib.domain.model.noFlyZone

class AuthAreaBean
