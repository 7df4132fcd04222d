// Stand-in for the drone SDK's ILiveDeckParamsListener: hears a LiveDeck's answers and the parameters it reports.
package com.ixteto.IxtetoNet2.core.connection;

import com.ixteto.common.error.IxtetoNestError;

public interface ILiveDeckParamsListener {
    void setParamsSuc();

    void setParamsFail(IxtetoNestError error);

    void getParamSuc(Object param);
}
