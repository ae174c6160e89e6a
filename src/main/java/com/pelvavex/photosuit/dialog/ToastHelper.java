/*
 * Shows the app's alert dialogs and short toasts, keeping at most one dialog open through the
 * single dialog field. Each show method first closes any previous dialog, builds a new one with
 * the themed builder from Utils, shows it, then tints its buttons with the colour saved under
 * APP_COLOR_THEME. Button handlers dismiss their dialog and may open a web page, store page or
 * settings screen, or finish the calling activity. Every method catches and logs any exception, so
 * no failure reaches the caller.
 */
package com.pelvavex.photosuit.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;

public class ToastHelper {
    public String tag = "AlertDialogManager";

    /**
     * The dialog currently on screen, or null; each show method replaces it and dismissDialog
     * clears it.
     */
    private AlertDialog dialog;

    /**
     * Does nothing when no dialog is held; errors from dismissing are logged rather than thrown.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // cancel also runs on a dialog that is no longer showing, and the field is cleared
                // so the next call does nothing.
                dialog.cancel();
                dialog = null;
            }

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void showMessageDialog(final Activity activity, String message, boolean isCancelable, final boolean finishActivity) {
        try {
            // Closing the previous dialog first keeps only one on screen and stops the field from
            // losing track of an open one.
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.createDialogTheme(activity));
            builder.setMessage(message);
            builder.setCancelable(isCancelable);

            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // This parameter shadows the field, so only the clicked dialog is
                        // dismissed and the field keeps its reference until the next
                        // dismissDialog.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (finishActivity) {
                            activity.finish();
                        }

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

            // The theme colour is a string such as "#101010"; a value that Color.parseColor
            // rejects throws and is logged after the dialog is already showing, leaving default
            // button colours.
            int color = Color.parseColor(Utils.loadString(activity, "APP_COLOR_THEME",
                    "#101010"));

            // Buttons are tinted only after show(), since getButton returns null until the dialog
            // has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void showUpdateDialog(final Activity activity, final int updateMode, final String updateUrl) {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.createDialogTheme(activity));

            builder.setTitle(R.string.app_update_title);
            builder.setMessage(R.string.app_update_msg);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // A non-empty URL is opened in a viewer; a null or empty one falls back to
                        // the store page.
                        if (updateUrl != null && updateUrl.length() > 0) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                // This launch has its own catch so that, if no app can open the
                                // URL, the finish step below still runs.
                                activity.startActivityForResult(intent, 108);
                            } catch (Exception e) {
                                Logger.log(e);
                            }

                        } else {
                            ShareUtils.openStorePage(activity);
                        }

                        // Mode 2 finishes the activity whichever button is pressed; any other mode
                        // lets the user stay.
                        if (updateMode == 2) {
                            activity.finish();
                        }

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (updateMode == 2) {
                            activity.finish();
                        }

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

            int color = Color.parseColor(Utils.loadString(activity, "APP_COLOR_THEME",
                    "#101010"));

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void showPermissionDialog(final Activity activity) {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.createDialogTheme(activity));
            // The permission message is a format string that takes the app name as its argument.
            builder.setMessage(String.format(activity.getString(R.string.allow_permission_read_write), activity.getString(R.string.app_name)));
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.btn_allow, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for this app makes the settings screen open on this app's
                        // details page rather than the general list.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);

                        activity.startActivityForResult(intent, Constants.REQ_APP_SETTINGS);

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_deny, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Deny only closes the dialog; the activity stays open.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

            int color = Color.parseColor(Utils.loadString(activity, "APP_COLOR_THEME",
                    "#101010"));

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void showToast(Context context, String msg) {
        try {
            // Unlike the dialogs, toasts do not touch the dialog field, so one can show while a
            // dialog is open.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void showSettingsDialog(final Activity activity, String titleMsg, String msgDes) {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.createDialogTheme(activity));

            builder.setTitle(titleMsg);
            builder.setMessage(msgDes);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Opens the general device settings screen, not this app's page; the
                        // result comes back under request code 111.
                        activity.startActivityForResult(intent, 111);

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Cancel finishes the activity, so declining leaves the screen entirely.
                        activity.finish();

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

            int color = Color.parseColor(Utils.loadString(activity, "APP_COLOR_THEME",
                    "#101010"));

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
