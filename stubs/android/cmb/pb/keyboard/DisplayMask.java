// Stand-in for the CMB secure keyboard's DisplayMask (no registry serves it), named by KeyHandler: masks typed text.
package cmb.pb.keyboard;

class DisplayMask {

    static String mask(String text) {
        return maskWith(text, "*");
    }

    static String maskWith(String text, String maskKey) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            masked.append(maskKey);
        }
        return masked.toString();
    }
}
