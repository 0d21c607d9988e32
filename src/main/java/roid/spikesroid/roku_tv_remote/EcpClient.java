/*
 * WebSocket client for a device's /ecp-session endpoint that answers an authentication challenge
 * and then asks the device to send audio as datagrams. connect opens the socket with this object
 * as its listener; every later step happens in onMessage, driven by what the device sends. An
 * authenticate notice is answered with a SHA-1 digest of the challenge plus a fixed transformed
 * string. The authenticate response triggers a query-audio-device request with id 0, and an OK
 * reply to id 0 triggers set-audio-output with id 1. The address given to the constructor only
 * builds the output device name, while connect takes its own URL.
 */
package roid.spikesroid.roku_tv_remote;

import android.util.Base64;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class EcpClient extends WebSocketListener {
    private String address;
    /**
     * Set by connect; the branches of onMessage after authentication send through this field.
     */
    private WebSocket webSocket;
    private Integer requestCounter = 0;
    private HashMap<Integer, String> pendingResponses = new HashMap<>();

    /**
     * Takes the host part of the set-audio-output device name.
     */
    public EcpClient(String address) {
        this.address = address;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);

        try {
            // Any parse or send error in the branches below is caught and logged, and the message
            // is dropped.
            JSONObject jResponse = new JSONObject(text);
            if (jResponse.optString("notify").equals("authenticate")) {
                // When receiving a message containing the param 'param-challenge' it's time to respond
                // to it, as security measure
                String challenge = jResponse.getString("param-challenge");

                // Perform all the required calculations to send the response
                String responseClear = challenge + this.complementHex("00000000-0000-0000-0000-000000000000", 9);
                // Bytes come from the platform default charset before hashing.
                byte[] responseClearBytes = responseClear.getBytes();
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(responseClearBytes, 0, responseClearBytes.length);
                // NO_WRAP keeps the Base64 digest on one line so it fits in a single JSON string
                // value.
                String responseB64 = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);

                // Prepare and send the response
                JSONObject jRequest = new JSONObject();
                jRequest.put("request", "authenticate");
                // The authenticate reply always carries request id "48", which none of the
                // branches below match.
                jRequest.put("request-id", "48");
                jRequest.put("param-response", responseB64);
                webSocket.send(jRequest.toString());

            } else if (jResponse.optString("response").equals("authenticate")) {
                // When receiving a response to an 'authenticate' request it is time to send any command.
                JSONObject jRequest = this.createQueryDeviceRequest();
                // Sent through the field set by connect, not the listener's socket argument.
                this.webSocket.send(jRequest.toString());

            } else if (
                !jResponse.optString("content-data").equals("")
                && jResponse.optString("response-id").equals("0")
                && jResponse.optString("status-msg").equals("OK")
            ) {
                String quContentData = new String(Base64.decode(jResponse.getString("content-data").getBytes(), Base64.DEFAULT));
                // Send packet to start stream
                JSONObject jRequest = this.createSetOutputRequest();
                // The reply to request id 0 leads to the output request with id 1, whose reply
                // falls into the next branch.
                this.webSocket.send(jRequest.toString());

            } else if (
                    !jResponse.optString("content-data").equals("")
                    && jResponse.optString("response-id").equals("1")
                    && jResponse.optString("status-msg").equals("OK")
            ) {
                String quContentData = new String(Base64.decode(jResponse.getString("content-data").getBytes(), Base64.DEFAULT));

            }
        } catch (Exception e) {
            Log.d("KAKA", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the request with id "0"; the OK reply with response-id "0" is what starts the
     * set-audio-output step.
     */
    public JSONObject createQueryDeviceRequest() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("request", "query-audio-device");
            json.put("content-type", "text/xml");
            json.put("request-id", "0");
        } catch (Exception ex) {
            Log.d("KAKA", "Exception.....");
        }
        return json;
    }

    /**
     * Builds the request with id "1", asking for audio as datagrams to a device name made from the
     * constructor's address plus a fixed suffix.
     */
    public JSONObject createSetOutputRequest() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("request", "set-audio-output");
            json.put("param-audio-output", "datagram");
            json.put("param-devname", this.address + ":6970:97:960:0:10");
            json.put("request-id", "1");
        } catch (Exception ex) {
            Log.d("KAKA", "Exception.....");
        }
        return json;
    }

    public void connect(String ip) {
        // Keyword ecp-2 is embedded in the protocol header
        // Host header carries the address without the scheme
        Request request = new Request.Builder()
                .url(ip + "/ecp-session")
                .addHeader("Sec-WebSocket-Origin", "Android123")
                .addHeader("Sec-WebSocket-Protocol", "ecp-2")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("User-Agent", "okhttp/3.11.0")
                .addHeader("Host", ip.replace("http://", ""))
                .build();

        // Each call builds a new OkHttpClient and replaces the stored socket; this object receives
        // the socket's events.
        this.webSocket = new OkHttpClient()
                .newWebSocket(request, this);
    }

    /**
     * Maps one hex digit to (15 − value + offset) mod 16, written in upper case; any character
     * that is not 0–9 or A–F passes through unchanged.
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
        // For example, '3' with offset 9 gives (15 − 3 + 9) & 0xF = 21 & 15 = 5, so '5'.
        int cd = (15 - i + offset) & 0xF;
        return (char) (cd < 10 ? '0' + cd : 'A' + (cd - 10));
    }

    /**
     * Applies complementHexDigit to each character in turn, so hyphens and other non-hex
     * characters keep their places.
     */
    private String complementHex(String string, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int charIdx = 0; charIdx < string.length(); charIdx++) {
            sb.append(this.complementHexDigit(string.charAt(charIdx), offset));
        }
        return sb.toString();
    }
}
