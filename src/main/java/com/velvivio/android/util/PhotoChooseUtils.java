/*
 * Offers camera or gallery and starts the chosen request from the fragment if one was given, or
 * else from the activity. The caller must pass its onActivityResult arguments to handleResult,
 * which saves the image to the cache directory and returns the path or null. With crop set, the
 * image is cut to a centered square no larger than 480 pixels.
 */
package com.velvivio.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片：拍照或从相册选择，结果存为缓存目录里的本地文件
 */
public class PhotoChooseUtils {

    /**
     * Request codes that handleResult recognises; any other code makes it return null.
     */
    public static final int REQUEST_CAMERA = 7101;
    public static final int REQUEST_GALLERY = 7102;
    private static final int CROP_SIZE = 480;

    private final Activity activity;
    private final Fragment fragment;
    private final boolean crop;

    /**
     * @param fragment 不为 null 时由它启动拍照/相册，结果回到它的 onActivityResult
     * @param crop     是否裁成居中的正方形（最大 480 像素），用于头像
     */
    public PhotoChooseUtils(Activity activity, Fragment fragment, boolean crop) {
        this.activity = activity;
        this.fragment = fragment;
        this.crop = crop;
    }

    public void showChooser() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item, taking a photo; any other index opens the
                        // gallery picker.
                        if (which == 0) {
                            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 拍照返回 extras 里的 "data" 图片，相册返回图片的 Uri；都存到缓存目录。
     * 不是本类的请求、已取消或读取失败时返回 null
     */
    public String handleResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        File file = new File(StorageUtils.getCachePath(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // No output file is given to the camera, so only the small bitmap in the extras
                // comes back; missing extras throw and end in null.
                bitmap = (Bitmap) intent.getExtras().get("data");
            } else {
                // The gallery image is first copied byte for byte into the cache file, and without
                // crop that copy is the result.
                copy(activity.getContentResolver().openInputStream(intent.getData()), file);
                if (!crop) {
                    return file.getPath();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                // Decodes at reduced scale: a 3000 by 2000 image gives 2000 / 480 = 4 and decodes
                // to 750 by 500; a short side under 480 gives 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / CROP_SIZE);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
            if (crop) {
                bitmap = square(bitmap);
            }
            // The square bitmap, or the camera bitmap, overwrites the cache file as JPEG at
            // quality 90.
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            // Any failure, including a bitmap that did not decode, returns null instead of a path.
            return null;
        }
    }

    private static Bitmap square(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.min(w, h);
        // Centered crop: for 750 by 500 the size is 500 and the cut starts at x 125, y 0; a size
        // above 480 is then scaled to 480 by 480.
        Bitmap square = Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
        return size > CROP_SIZE ? Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true) : square;
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        // Copies until read reports no more bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }
}
