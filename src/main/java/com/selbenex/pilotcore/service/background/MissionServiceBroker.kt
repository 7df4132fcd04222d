package com.selbenex.pilotcore.service.background

import com.selbenex.pilotkit.common.Optional
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * [MissionForegroundService] 실행 관련 제어를 수행합니다.
 */
public object MissionServiceBroker {
    /**
     * [MissionForegroundService] 가 시작될 때 Caller 가 지정한 작업을
     * 수행합니다.
     */
    public val actionOnStart: ConcurrentLinkedQueue<() -> Unit> =
        ConcurrentLinkedQueue()

    /**
     * 현재 생성된 ForegroundService 에 설정된 Type 을 제공합니다.
     */
    public val activeFGSTypesRelay: BehaviorRelay<Optional<Int?>> =
        BehaviorRelay.createDefault(Optional(null))

    /**
     * ForegroundService 의 실행 여부를 전달합니다.
     */
    public val isServiceActiveRelay: BehaviorRelay<Boolean> =
        BehaviorRelay.createDefault(false)
}
