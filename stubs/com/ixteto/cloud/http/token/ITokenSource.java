// Stand-in for the drone SDK's cloud token source ITokenSource (what TInterceptor reads for its headers).
package com.ixteto.cloud.http.token;

public interface ITokenSource {
    String getToken();

    String getUserId();
}
