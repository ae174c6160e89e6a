// Stand-in for uCrop's UCropActivity: the crop screen; with no user to press done, it crops as soon as the picture is loaded.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UCropActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // Of the options only the title, the toolbar and status bar colours, the ratio, the
        // maximum size and the compression are read; the widget colour, hidden bottom controls and
        // free-style crop that the real screen applies are ignored.
        setTitle(extras.getString(UCrop.Options.EXTRA_TOOLBAR_TITLE));
        getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        TextView toolbar = new TextView(this);
        toolbar.setText(getTitle());
        toolbar.setTextColor(Color.WHITE);
        toolbar.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        toolbar.setPadding(32, 32, 32, 32);
        imageView = new ImageView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toolbar);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        new Thread(() -> crop(extras)).start();
    }

    // Centred crop to the aspect ratio (none: the whole picture), fitted within the max size, written to the output Uri.
    private void crop(Bundle extras) {
        final Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap picture = load(extras.getParcelable(UCrop.EXTRA_INPUT_URI));
            int width = picture.getWidth();
            int height = picture.getHeight();
            float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
            float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            int maxWidth = extras.getInt(UCrop.EXTRA_MAX_WIDTH);
            int maxHeight = extras.getInt(UCrop.EXTRA_MAX_HEIGHT);
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(extras.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT, "JPEG"));
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (!cropped.compress(format, extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out)) {
                    throw new IOException("Cannot compress to " + output);
                }
            }
            final Bitmap result = cropped;
            runOnUiThread(() -> {
                imageView.setImageBitmap(result);
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
                finish();
            });
        } catch (Exception e) {
            runOnUiThread(() -> {
                setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
                finish();
            });
        }
    }

    // A file or content Uri through the ContentResolver, an http(s) address downloaded.
    private Bitmap load(Uri source) throws IOException {
        InputStream in;
        if ("http".equals(source.getScheme()) || "https".equals(source.getScheme())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else {
            in = getContentResolver().openInputStream(source);
        }
        try (InputStream stream = in) {
            Bitmap picture = BitmapFactory.decodeStream(stream);
            if (picture == null) {
                throw new IOException("Cannot decode " + source);
            }
            return picture;
        }
    }
}
