package cmb.pb.ui.buffer;

import cmb.pb.keyboard.CipherUtil;
import cmb.pb.keyboard.TextUtil;

import java.security.Key;
import java.util.List;

public class SecureBuffer {


    private int maxCount;

    private List items;

    private Key key;


    public int size() {
        return items.size();
    }

    //设置删除
    public void removeAt(int index) {
        if (index > 0 && items != null && this.items != null) {
            items.remove(index - 1);
        }
    }

    public void insert(int index, String str) {

        if (this.items == null) {
            return;
        }
        if (this.items.size() >= this.maxCount) {
            return;
        }
        if (TextUtil.isEmpty(str)) {
            return;
        }
        //加密
        if (this.key == null) {
            return;
        }

        str = CipherUtil.encrypt(str, this.key);

        if (TextUtil.isEmpty(str)) {
            return;
        }
        //插入
        this.items.add(index, str);

    }

    public String decryptAll() {

        if (key == null || this.items == null || this.items.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.items.size(); i++) {
            String encrypted = (String) this.items.get(i);
            String original = CipherUtil.decrypt(encrypted, this.key);

            if (TextUtil.isEmpty(original)) {
                return null;
            } else {
                 builder.append(original);
            }
        }

        return builder.toString();

    }

}
