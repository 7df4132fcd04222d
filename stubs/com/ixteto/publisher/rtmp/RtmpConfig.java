// Stand-in for the drone SDK publisher's RTMP settings RtmpConfig (held by the livestream Encoder).
package com.ixteto.publisher.rtmp;

public class RtmpConfig {
}
