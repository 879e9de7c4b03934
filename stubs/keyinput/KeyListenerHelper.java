// Stand-in for AndroidX Emoji2's KeyListener helper (its work is done by emojiedit.MetaKeyHelper).
package keyinput;

public class KeyListenerHelper {
    public KeyListenerHelper(int sdkLevel) {
    }
}
