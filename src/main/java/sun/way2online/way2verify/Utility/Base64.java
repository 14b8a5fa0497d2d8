/*
 * Thin wrappers over android.util.Base64: a byte range is encoded without line breaks, and text is
 * decoded with the default flags.
 */
package sun.way2online.way2verify.Utility;

public class Base64 {

    public static String byteArrayToBase64(byte[] bytes, int offset, int length) {
        return android.util.Base64.encodeToString(bytes, offset, length, android.util.Base64.NO_WRAP);
    }

    public static byte[] base64ToByteArray(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
