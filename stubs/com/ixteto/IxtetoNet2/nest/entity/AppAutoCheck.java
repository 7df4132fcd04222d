// Stand-in for the drone SDK's AppAutoCheck: the nest's answer to an app's self check, as the LiveDeck sends it in JSON.
package com.ixteto.IxtetoNet2.nest.entity;

public class AppAutoCheck {
    public Object onAppAutoCheck;
}
