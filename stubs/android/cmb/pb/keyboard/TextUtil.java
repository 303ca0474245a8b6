// Stand-in for the CMB secure keyboard's TextUtil (no registry serves it), named by SecureBuffer.
package cmb.pb.keyboard;

public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
