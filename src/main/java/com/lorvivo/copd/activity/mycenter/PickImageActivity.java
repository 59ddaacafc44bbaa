/*
 * Starts the camera or the gallery for a result and turns either answer into one file path. The
 * camera writes directly into the cache file, while a gallery pick is copied into it through the
 * content resolver. A cancelled result, or a gallery answer with no Uri, runs no hook. Because
 * every pick uses the same file name, a new pick overwrites the previous one.
 */
package com.lorvivo.copd.activity.mycenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lorvivo.copd.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of screens that take a picture from the camera or the gallery. Either way the image ends up
 * as the JPEG file named by getImageName() in the app's cache, and its path goes to
 * onCropImageResult. Results of other requests, such as those of the fragments, go on to super.
 */
public abstract class PickImageActivity extends BaseActivity {
    private static final String TAG = "PickImageActivity";
    /**
     * onActivityResult claims codes 100 and 101, so subclasses and fragments must not use them for
     * their own requests.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_GALLERY = 101;

    /**
     * The camera writes straight into the image file, shared through the FileProvider declared in
     * the manifest.
     */
    protected void pickFromCamera() {
        // The authority is the package name plus ".fileprovider" and must match the declared
        // provider, whose paths must include the cache directory; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getImageFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through that Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    protected void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every result, so fragment results are still delivered even when
        // this method returns early.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The picture is read from the file given through EXTRA_OUTPUT, because the camera's
            // own result intent is not used.
            onCropImageResult(getImageFile().getAbsolutePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The picked image is copied into the image file, so both ways hand over the same path.
            if (copyToImageFile(data.getData())) {
                onCropImageResult(getImageFile().getAbsolutePath());
            }
        }
    }

    private File getImageFile() {
        return new File(getCacheDir(), getImageName());
    }

    private boolean copyToImageFile(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(getImageFile());
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyToImageFile: " + e.getMessage());
            // Returning false makes onActivityResult skip onCropImageResult for this pick.
            return false;
        }
    }

    /**
     * Receives the absolute path of the picked JPEG.
     */
    protected abstract void onCropImageResult(String path);

    /**
     * The file name of the picked image, for example "copd.jpg".
     */
    protected abstract String getImageName();
}
