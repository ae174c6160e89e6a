// Stands in for Pixatoon's com.ajscape.pixatoon.ui.MainActivity: the editor applying the six effects to a picture and saving the result.
package com.ajscape.pixatoon.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterConfig;
import com.android.utils.Utils;
import com.pelvavex.photosuit.callback.OnBitmapReadyListener;
import com.pelvavex.photosuit.callback.OnCompleteListener;
import com.pelvavex.photosuit.callback.OnImageReadyListener;
import com.pelvavex.photosuit.filter.ColorCartoonFilter;
import com.pelvavex.photosuit.filter.ColorSketchFilter;
import com.pelvavex.photosuit.filter.GrayCartoonFilter;
import com.pelvavex.photosuit.filter.OilPaintFilter;
import com.pelvavex.photosuit.filter.PencilSketchFilter;
import com.pelvavex.photosuit.filter.PixelArtFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture from the intent's data URI, or with the extra flag "Camera" from the camera.
 * Each effect button applies its filter to the original picture; Reset shows the original again;
 * Save writes the shown picture as a JPEG into the photo folder that My Works lists.
 */
public class MainActivity extends Activity implements OnImageReadyListener, OnBitmapReadyListener, OnCompleteListener {
    private static final int REQUEST_CAMERA = 1;

    private ImageView imageView;
    private FilterConfig picture;
    private Bitmap shown;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(buttons);
        root.addView(scroll);
        addButton(buttons, "Color Cartoon", v -> apply(new ColorCartoonFilter(picture)));
        addButton(buttons, "Color Sketch", v -> apply(new ColorSketchFilter(picture)));
        addButton(buttons, "Gray Cartoon", v -> apply(new GrayCartoonFilter(picture)));
        addButton(buttons, "Oil Paint", v -> apply(new OilPaintFilter(picture)));
        addButton(buttons, "Pencil Sketch", v -> apply(new PencilSketchFilter(picture)));
        addButton(buttons, "Pixel Art", v -> apply(new PixelArtFilter(picture)));
        addButton(buttons, "Reset", v -> onBitmapReady(picture.getBitmap()));
        addButton(buttons, "Save", v -> save());
        setContentView(root);

        cameraFile = new File(getExternalCacheDir(), "camera.jpg");
        if ("Camera".equals(getIntent().getStringExtra("flag"))) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            load(getIntent().getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            load(Uri.fromFile(cameraFile));
        } else {
            finish();
        }
    }

    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    private void load(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            onImageReady(new FilterConfig(BitmapFactory.decodeStream(in)));
        } catch (IOException e) {
            Log.e("MainActivity", "cannot read " + uri, e);
            finish();
        }
    }

    @Override
    public void onImageReady(FilterConfig image) {
        picture = image;
        onBitmapReady(image.getBitmap());
    }

    private void apply(Filter filter) {
        onBitmapReady(filter.apply());
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        shown = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        File file = new File(Utils.ensurePhotoDirectory(this, true), "Photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("MainActivity", "cannot save " + file, e);
            return;
        }
        onComplete();
    }

    @Override
    public void onComplete() {
        Toast.makeText(this, "Saved to My Works", Toast.LENGTH_SHORT).show();
    }
}
