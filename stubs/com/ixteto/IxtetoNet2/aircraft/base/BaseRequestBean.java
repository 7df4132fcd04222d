// Stand-in for the drone SDK's BaseRequestBean: a camera command sent as JSON, named by its method.
package com.ixteto.IxtetoNet2.aircraft.base;

public class BaseRequestBean {
    protected String method;

    public String getMethod() {
        return method;
    }
}
