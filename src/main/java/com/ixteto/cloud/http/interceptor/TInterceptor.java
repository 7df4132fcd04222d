/*
 * Rewrites each outgoing OkHttp request to carry JSON and client-type headers. For paths not
 * listed in the endpoint set, it also adds the token and user id from the token source. The
 * endpoint set and token source are read on every call.
 */
package com.ixteto.cloud.http.interceptor;

import com.ixteto.cloud.http.token.ITokenSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TInterceptor implements Interceptor {

    public ITokenSource tokenSource;

    public final HashSet<String> tokenURLsEndpoint;

    public TInterceptor (ITokenSource t, HashSet<String> tokenURLsEndpoint) {
        tokenSource = t;
        this.tokenURLsEndpoint = tokenURLsEndpoint;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        requestBuilder.addHeader("Content-Type",
                "application/json");
        requestBuilder.addHeader("clientType", "IPAD_TYPE");

        boolean isUrlNoNeedToken = false;

        //check if url is not require token
        if (tokenURLsEndpoint == null ||
                Arrays.stream(tokenURLsEndpoint.toArray(new String[tokenURLsEndpoint.size()]))
                        .anyMatch(originalRequest.url().url().getPath()::contains)) {
            isUrlNoNeedToken = true;
        }
        // The same token goes under two header names. The uid header is added only when a
        // non-empty token was added and the user id is also non-empty.
        if (!isUrlNoNeedToken && tokenSource != null && !tokenSource.getToken().isEmpty()) {
            requestBuilder.addHeader("grpc-metadata-token", tokenSource.getToken());
            requestBuilder.addHeader("token", tokenSource.getToken());

            if (!tokenSource.getUserId().isEmpty()) {
                requestBuilder.addHeader("grpc-metadata-uid", tokenSource.getUserId());
            }
        }

        // addHeader appends, so a header the caller already set is sent twice rather than
        // replaced.
        return chain.proceed(requestBuilder.build());
    }
}
