// Stand-in for the CMB secure keyboard's CipherUtil (no registry serves it), named by SecureBuffer: encrypts with
// the key's own algorithm, Base64 text; null when that fails.
package cmb.pb.keyboard;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;

public class CipherUtil {

    public static String encrypt(String text, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encrypted, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
