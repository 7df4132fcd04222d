// Stand-in for the drone SDK's PairReportBean: the pairing report of the video link (role, status), as the LiveDeck sends it in JSON.
package com.ixteto.IxtetoNet2.dsp.data;

public class PairReportBean {
    public Object Role;
    public Object Status;
}
