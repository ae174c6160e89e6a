/*
 * Shows a full-screen, transparent, non-dimming dialog with a title, a progress bar and a close
 * button while a download runs. The owner passes a DialogCancelListener at construction. onCreate
 * inflates the layout and wires the close button to that listener. updateProgress lets the owner
 * push a percent to the bar once the dialog has been shown.
 */
package com.pelvavex.photosuit.download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.utils.Logger;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;

public class DownloadProgressDialog extends Dialog {

    private String TAG = "DownloadingProgressDialog";
    private Activity activity;
    private String title;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private DialogCancelListener listener;

    public DownloadProgressDialog(Activity activity, String title, DialogCancelListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //no title
        try {
            // Window features must be requested before setContentView, which is why this step
            // comes before the layout is inflated below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //set fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            Logger.logException(activity, TAG, e);
        }

        setContentView(R.layout.dialog_download_image_pg_bar);
        try {
            //size layout
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //no dim behind the dialog
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            Logger.logException(activity, TAG, e);
        }

        TextView textView = (TextView) findViewById(R.id.txt_roung_pg_title);
        textView.setTypeface(Utils.loadMediumFont(activity));
        // A null title keeps whatever text the layout defines.
        if (title != null)
            textView.setText(title);

        closeButton = (ImageView) findViewById(R.id.imgClose);
        // Multiplying by a near-black colour darkens the close icon.
        closeButton.setColorFilter(Color.parseColor("#101010"), PorterDuff.Mode.MULTIPLY);

        progressBar = (ProgressBar) findViewById(R.id.roung_pg_bar);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close button does nothing and does not even dismiss the
                // dialog.
                if (listener != null) {
                    // cancel the download task
                    listener.onCancel(true);
                    // dismiss the dialog
                    DownloadProgressDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * progressBar stays null until onCreate runs on the first show, so calls made earlier are
     * ignored. The percent is passed on unchanged, and the bar's maximum sets its scale.
     */
    public void updateProgress(int percent) {
        try {
            if (progressBar != null) {
                progressBar.setProgress(percent);
            }
        } catch (Exception e1) {
            Logger.printStackTrace(e1);
        }
    }
}
