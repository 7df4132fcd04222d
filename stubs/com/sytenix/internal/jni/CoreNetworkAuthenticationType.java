// Stand-in for the map SDK's native core class CoreNetworkAuthenticationType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreNetworkAuthenticationType {
    CLIENTCERTIFICATE, SERVERTRUST, USERNAMEPASSWORD;
}
