package com.solbenia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a map snapshot: the bitmap is written as a PNG into the app's cache and sent with a text
 * through the system share chooser.
 */
public final class ShareView {

    /** The cache sub-directory named by res/xml/file_paths.xml. */
    private static final String SHARED_DIR = "shared_images";

    private ShareView() {
    }

    public static void shareImage(Activity activity, Bitmap bitmap, String text) throws IOException {
        File directory = new File(activity.getCacheDir(), SHARED_DIR);
        // mkdirs also returns false when the directory already exists, so the directory check
        // comes first.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        // The name is fixed, so each share overwrites the previous image and the cache does not
        // grow.
        File image = new File(directory, "earthquake_map.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority must match the provider declared for the package plus ".fileprovider". The
        // directory must be listed in file_paths.xml, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // Without this grant the receiving app cannot open the content URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default title.
        activity.startActivity(Intent.createChooser(send, null));
    }
}
