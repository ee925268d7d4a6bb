/*
 * Encodes bytes or strings as Base64 text with the alphabet built once in the static initializer.
 * The string form converts to bytes with the platform default charset and passes them to the array
 * form. That form turns each three input bytes into four characters and pads the last group with
 * '='. A reverse table from character to 6-bit value is also filled at class load.
 */
package pl.quarotra.ebooki.core;

/**
 * Kodowacz base 64
 */
public class Base64 {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * The index is the 6-bit value 0..63, filled in the order A-Z, a-z, 0-9, '+', '/'.
     */
    private static char[] ALPHABET = new char[64];

    // Dekoder
    private static byte[] DECODE_TABLE = new byte[128];

    static {
        // init encoder table
        int j = 0;
        for (char c = 'A'; c <= 'Z'; c++, j++) {
            ALPHABET[j] = c;
        }
        for (char c = 'a'; c <= 'z'; c++, j++) {
            ALPHABET[j] = c;
        }
        for (char c = '0'; c <= '9'; c++, j++) {
            ALPHABET[j] = c;
        }
        ALPHABET[j++] = '+';
        ALPHABET[j++] = '/';

        // init decoder table
        for (j = 0; j < DECODE_TABLE.length; j++) {
            // Every ASCII code starts at -1, so characters outside the alphabet stay apart from
            // valid values 0..63.
            DECODE_TABLE[j] = (byte) -1;
        }
        for (j = 0; j < ALPHABET.length; j++) {
            DECODE_TABLE[ALPHABET[j]] = (byte) j;
        }
    }
    
    public static String encode(String str){
    	return new String(Base64.encode(str.getBytes()));
    }

    /**
     * Koduj tablice byte
     */
    public static char[] encode(byte in[]) {
        return encode(in, 0, in.length);
    }

    /**
     * Koduj czesc tablicy byte
     */
    public static char[] encode(byte in[], int iOff, int iLen) {
        // Example: iLen=1 gives oDataLen 2 and oLen 4, so the last two characters are '='. iLen=2
        // gives 3 and 4, so only one is '='.
        int oDataLen = (iLen * 4 + 2) / 3; // wyjscioiwa dlugosc bez paddingu
        int oLen = (iLen + 2) / 3 * 4; // wyjsciowa dlugosc z paddingiem
        char out[] = new char[oLen];
        for (int ip = iOff, iEnd = iOff + iLen, op = 0; ip < iEnd;) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes count as zero, so a short last group still yields four
            // indices. Positions at or past oDataLen are replaced by '='.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = ALPHABET[o0];
            out[op++] = ALPHABET[o1];
            out[op] = op < oDataLen ? ALPHABET[o2] : '=';
            op++;
            out[op] = op < oDataLen ? ALPHABET[o3] : '=';
            op++;
        }
        return out;
    }

}
