// Stand-in for the drone SDK's NettyLoginInfo: the login of the nest's server link, as the LiveDeck sends it in JSON.
package com.ixteto.IxtetoNet2.nest.entity;

public class NettyLoginInfo {
    public String userName;
    public String password;
}
