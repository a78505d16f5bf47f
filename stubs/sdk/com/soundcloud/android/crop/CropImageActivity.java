package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the crop library's crop screen (stubs/): with no one to drag the frame, it takes
 * the centre of the picture (a square when asked), scales it down to the maximum size, writes it
 * to the output as a JPEG and returns RESULT_OK with the output; a picture it can't read returns
 * RESULT_ERROR with the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap picture;
            InputStream source = getContentResolver().openInputStream(in.getData());
            try {
                picture = BitmapFactory.decodeStream(source);
            } finally {
                source.close();
            }
            if (picture == null) {
                throw new IllegalArgumentException("not a picture: " + in.getData());
            }
            int width = picture.getWidth();
            int height = picture.getHeight();
            if (in.getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
                width = height = Math.min(width, height);
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            int maxX = in.getIntExtra(Crop.EXTRA_MAX_X, 0);
            int maxY = in.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }
}
