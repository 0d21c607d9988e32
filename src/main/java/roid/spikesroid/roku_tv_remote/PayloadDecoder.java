/*
 * Cuts the Opus payload out of one RTP packet. It computes a start offset past the headers and an
 * end offset before the padding, then copies that range; OpusPlayer.write takes the copy.
 */
package roid.spikesroid.roku_tv_remote;

import java.util.Arrays;

/**
 * One RTP packet (RFC 3550) as the TV streams it for private listening. parse skips the 12-byte
 * fixed header, the CSRC list and a header extension, and drops the padding; getPayload gives the
 * Opus frame that is left.
 */
public class PayloadDecoder {
    private final byte[] payload;

    private PayloadDecoder(byte[] payload) {
        this.payload = payload;
    }

    public static PayloadDecoder parse(byte[] packet) {
        // First byte: version (2 bits), padding P (0x20), extension X (0x10), CSRC count (4 bits).
        int start = 12 + 4 * (packet[0] & 0x0F);
        if ((packet[0] & 0x10) != 0) {
            // The extension header is 4 bytes, then its length in 32-bit words.
            start += 4 + 4 * (((packet[start + 2] & 0xFF) << 8) | (packet[start + 3] & 0xFF));
        }
        int end = packet.length;
        if ((packet[0] & 0x20) != 0) {
            // The last byte counts the padding bytes, itself included.
            end -= packet[end - 1] & 0xFF;
        }
        return new PayloadDecoder(Arrays.copyOfRange(packet, start, end));
    }

    public byte[] getPayload() {
        return payload;
    }
}
