// Stand-in for the drone SDK's nest self-check state AutoCheckStateEnum.
package com.ixteto.nest.entity

enum class AutoCheckStateEnum {
    NOT_START,
}
