/*
 * Turns one RTP audio packet at a time into sound. write hands the packet to PayloadDecoder to get
 * the Opus frame. decode runs that frame through the native libopus decoder into interleaved
 * 16-bit stereo samples, and write passes them to an AudioTrack that the constructor already
 * started. The decoder handle and the track are created together in the constructor and freed
 * together in close, and every decode call goes through that one decoder handle.
 */
package roid.spikesroid.roku_tv_remote;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.sun.jna.ptr.PointerByReference;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import tomp2p.opuswrapper.Opus;

/**
 * Decodes Opus packets and plays them as 16-bit PCM through one AudioTrack that is started in the
 * constructor. sampleRate and channelCount feed both the decoder and the track format, so change
 * them only before construction.
 */
public class OpusPlayer {
    // Opus.INSTANCE loads the library named by opus.lib: "opus" is libopus.so (or Debian's libopus.so.0)
    static {
        System.setProperty("opus.lib", "opus");
    }
    /**
     * These are static and shared by every instance. The constructor reads sampleRate and
     * channelCount, and decode reads frameSize on each call.
     */
    public static int sampleRate = 48000;
    public static int frameSize = 960;
    public static int channelCount = 2;
    /**
     * Read only once, in the constructor, so a later change to this field does not reach the
     * track.
     */
    public float volume = 1f;
    int sequence = 0;
    public PointerByReference decoder;
    AudioTrack track;
    public OpusPlayer() {
        // A one-int buffer that opus_decoder_create fills with its status code.
        IntBuffer error=IntBuffer.allocate(1);
        decoder = Opus.INSTANCE.opus_decoder_create(sampleRate,channelCount, error);
        if (error.get() != Opus.OPUS_OK && decoder == null)
        {
            throw new IllegalStateException("Received error code : " + error.get());
        }

        // The track uses the same sampleRate as the decoder, so samples play at their own speed,
        // and 16-bit encoding matches the shorts that decode returns.
        track = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                        .build())
                .setSessionId(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build())
                .build();

        // The track is started before any write, so samples play as soon as write queues them.
        track.play();
        track.setVolume(volume);
    }

    /**
     * After this the decoder handle is gone and the track is released, so decode and write must
     * not be called again.
     */
    public void close(){
        // The track is released before the decoder is destroyed. An exception from the native
        // destroy is logged and not passed on to the caller.
        track.release();
        try {
            Opus.INSTANCE.opus_decoder_destroy(decoder);
        } catch (Exception e){
            Log.d("KAKA",">>>Closing Exception....");
        }
    }
    public short[] decode(byte[] bytes) throws Exception {
        int numberOfSamples;
        // 4096 shorts leave room for a full stereo frame: 960 samples per channel times 2 is 1920
        // shorts.
        ShortBuffer outputBuffer=ShortBuffer.allocate(4096);
        // At most frameSize samples per channel are decoded per packet; 960 at 48000 Hz is 20 ms.
        numberOfSamples=Opus.INSTANCE.opus_decode(decoder, bytes, bytes.length, outputBuffer, frameSize,0);
        if (numberOfSamples < 0) { // Negative number is an error code
            throw new Exception("Decoder failed to decode audio, code: " + numberOfSamples);
        }

        // The result counts samples per channel, and stereo interleaves two shorts per sample, so
        // 960 samples give 1920 shorts. The factor 2 matches channelCount of 2.
        short[] pcm= new short[numberOfSamples*2];
        // Nothing here moves the buffer's position, so get copies exactly pcm.length shorts from
        // index 0, which are the ones the decoder filled.
        outputBuffer.get(pcm); // Copy the contents of the buffer into the array
        return pcm;
    }

    /**
     * A packet that fails to decode throws before anything reaches the track.
     */
    public void write(byte[] bytes) throws Exception{
        // The RTP header, extension and padding are cut off first, so only the Opus frame reaches
        // the decoder.
        byte[] opusBytes = PayloadDecoder.parse(bytes).getPayload();
        short[] shorts = decode(opusBytes);
        track.write(shorts, 0, shorts.length);
    }
}
