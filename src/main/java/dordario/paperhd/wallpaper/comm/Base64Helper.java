/*
 * Holds AppPrefs.encodedValue in a static field set when this class initializes.
 */
package dordario.paperhd.wallpaper.comm;

public class Base64Helper {
    public static String encodedKey = AppPrefs.encodedValue;
}
