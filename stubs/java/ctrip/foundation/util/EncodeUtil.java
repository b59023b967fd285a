// Stand-in for the travel platform's foundation library: EncodeUtil's reversible byte encoding
// for values the app keeps on the device (this stand-in's own scheme: each byte XOR a fixed
// key byte stream).
package ctrip.foundation.util;

public class EncodeUtil {
    private static final byte[] KEY = "standin-encode".getBytes();

    public static byte[] Encode(byte[] data) {
        return xor(data);
    }

    public static byte[] Decode(byte[] data) {
        return xor(data);
    }

    private static byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
