package roid.spikesroid.roku_tv_remote;

import android.util.Base64;
import android.util.Log;

import j5.d0_2;
import j5.e0_2;
import j5.v_2;
import j5.x_2;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * WebSocket session that answers the authentication challenge, queries the audio device, then asks
 * for datagram audio output to address.
 */
public class EcpClient extends e0_2 {
    private String address;
    private d0_2 webSocket;
    private Integer requestCounter = 0;
    private HashMap<Integer, String> pendingResponses = new HashMap<>();

    public EcpClient(String address) {
        this.address = address;
    }

    /**
     * Each incoming text is parsed as JSON and matched against the steps below; any exception is
     * logged and the message dropped.
     */
    @Override
    public void d(d0_2 webSocket, String text) {
        super.d(webSocket, text);

        try {
            z5.c_2 jResponse = new z5.c_2(text);
            if (jResponse.I("notify").equals("authenticate")) {
                // When receiving a message containing the param 'param-challenge' it's time to respond
                // to it, as security measure
                String challenge = jResponse.m("param-challenge");

                // Perform all the required calculations to send the response
                String responseClear = challenge + this.complementHex("00000000-0000-0000-0000-000000000000", 9);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] responseClearBytes = responseClear.getBytes();
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(responseClearBytes, 0, responseClearBytes.length);
                String responseB64 = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);

                // Prepare and send the response
                z5.c_2 jRequest = new z5.c_2();
                jRequest.O("request", "authenticate");
                jRequest.O("request-id", "48");
                jRequest.O("param-response", responseB64);
                webSocket.a(jRequest.toString());

            } else if (jResponse.I("response").equals("authenticate")) {
                // When receiving a response to an 'authenticate' request it is time to send any command.
                z5.c_2 jRequest = this.createQueryDeviceRequest();
                this.webSocket.a(jRequest.toString());

            } else if (
                !jResponse.I("content-data").equals("")
                && jResponse.I("response-id").equals("0")
                && jResponse.I("status-msg").equals("OK")
            ) {
                String quContentData = new String(Base64.decode(jResponse.m("content-data").getBytes(), Base64.DEFAULT));
                // Send packet to start stream
                z5.c_2 jRequest = this.createSetOutputRequest();
                this.webSocket.a(jRequest.toString());

            } else if (
                    !jResponse.I("content-data").equals("")
                    && jResponse.I("response-id").equals("1")
                    && jResponse.I("status-msg").equals("OK")
            ) {
                String quContentData = new String(Base64.decode(jResponse.m("content-data").getBytes(), Base64.DEFAULT));

            }
        } catch (Exception e) {
            Log.d("KAKA", e.getMessage());
            e.printStackTrace();
        }
    }

    public z5.c_2 createQueryDeviceRequest() {
        z5.c_2 json = null;
        try {
            json = new z5.c_2();
            json.O("request", "query-audio-device");
            json.O("content-type", "text/xml");
            json.O("request-id", "0");
        } catch (Exception ex) {
            Log.d("KAKA", "Exception.....");
        }
        return json;
    }

    public z5.c_2 createSetOutputRequest() {
        z5.c_2 json = null;
        try {
            json = new z5.c_2();
            json.O("request", "set-audio-output");
            json.O("param-audio-output", "datagram");
            // Uses the address given to the constructor, not the ip passed to connect.
            json.O("param-devname", this.address + ":6970:97:960:0:10");
            json.O("request-id", "1");
        } catch (Exception ex) {
            Log.d("KAKA", "Exception.....");
        }
        return json;
    }

    public void connect(String ip) {
        // Keyword ecp-2 is embedded in the protocol header
        // Host header carries the address without the scheme
        x_2 request = new x_2.a_2()
                .h(ip + "/ecp-session")
                .a("Sec-WebSocket-Origin", "Android123")
                .a("Sec-WebSocket-Protocol", "ecp-2")
                .a("Accept-Encoding", "gzip")
                .a("User-Agent", "okhttp/3.11.0")
                .a("Host", ip.replace("http://", ""))
                .b();

        // The authenticate reply goes out on the callback's socket argument, while later steps use
        // this field, which must already be set.
        this.webSocket = new v_2()
                .C(request, this);
    }

    /**
     * Maps an uppercase hex digit d to (15 - d + offset) mod 16. Lowercase letters and non-hex
     * characters such as '-' pass through unchanged. With offset 9, 'A' gives (5 + 9) & 15 = 14,
     * that is 'E'.
     */
    private char complementHexDigit(char c, int offset) {
        int i = -1;
        if (c >= '0' && c <= '9') {
            i = c - '0';
        } else if (c >= 'A' && c <= 'F') {
            i = c - 'A' + 10;
        }
        if (i < 0) {
            return c;
        }
        // The mask wraps sums past 15: 21 becomes 5.
        int cd = (15 - i + offset) & 0xF;
        return (char) (cd < 10 ? '0' + cd : 'A' + (cd - 10));
    }

    /**
     * Converts character by character, so the output has the input's length.
     */
    private String complementHex(String string, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int charIdx = 0; charIdx < string.length(); charIdx++) {
            sb.append(this.complementHexDigit(string.charAt(charIdx), offset));
        }
        return sb.toString();
    }
}
