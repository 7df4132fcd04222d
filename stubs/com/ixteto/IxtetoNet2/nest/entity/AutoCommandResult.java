// Stand-in for the drone SDK's AutoCommandResult: the nest's state after an automatic command, as the LiveDeck sends it in JSON.
package com.ixteto.IxtetoNet2.nest.entity;

public class AutoCommandResult {
    public Object onAutoStatus;
}
