/*
 * An OkHttp Dns that sends host names containing the cloud suffix constant to a DNS-over-HTTPS
 * resolver and all other names to the system resolver. The DNS-over-HTTPS client is built once, in
 * the static initializer, with its own OkHttpClient and fixed bootstrap addresses. Those addresses
 * mean the resolver's own endpoint host does not need a system lookup.
 */
package com.ixteto.drone.sdk.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

public class HwCustomDns implements Dns {

    private static final Dns SYSTEM = Dns.SYSTEM;

    private static final String HUAWEICLOUD_SUFFIX = "huaweicloud.com";

    private final static DnsOverHttps DNS_OVER_HTTPS;

    /**
     * DnsOverHttps 初始化
     */
    static {
        // A temporary local lets the final static field be assigned exactly once on both the
        // success and the exception paths.
        DnsOverHttps depTemp;
        try {
            depTemp = new DnsOverHttps.Builder().client(new OkHttpClient())
                    .url(HttpUrl.parse("https://dns.alidns.com/dns-query"))
                    .bootstrapDnsHosts(InetAddress.getByName("223.5.5.5"), InetAddress.getByName("114.114.114.114"))
                    .build();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // When construction fails, the field is left null for the lifetime of the class.
            depTemp = null;
        }
        DNS_OVER_HTTPS = depTemp;
    }

    public HwCustomDns() {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            // A substring match, so the suffix can appear anywhere in the name, not only at its
            // end.
            if (hostname.contains(HUAWEICLOUD_SUFFIX)){
                return DNS_OVER_HTTPS.lookup(hostname);
            }else {
                return SYSTEM.lookup(hostname);
            }
        }
    }
}
