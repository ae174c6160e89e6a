package com.pelvavex.photosuit.urls;

import android.content.Context;
import android.os.Build;

import com.android.objects.FrameData;
import com.android.objects.ImageData;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.app.MyApplication;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

public class UrlBuilder {

    /**
     * All five prefix methods share literal01 as the leading part and differ only in the literal
     * placed after it.
     */
    public static String getUrlPrefix03(Context context) {
        StringDecoder stringDecoder = new StringDecoder();
        return stringDecoder.getLiteral01() + stringDecoder.getLiteral03();
    }

    public static String getUrlPrefix04(Context context) {
        StringDecoder stringDecoder = new StringDecoder();
        return stringDecoder.getLiteral01() + stringDecoder.getLiteral04();
    }

    public static String getUrlPrefix05(Context context) {
        StringDecoder stringDecoder = new StringDecoder();
        return stringDecoder.getLiteral01() + stringDecoder.getLiteral05();
    }

    public static String getUrlPrefix06(Context context) {
        StringDecoder stringDecoder = new StringDecoder();
        return stringDecoder.getLiteral01() + stringDecoder.getLiteral06();
    }
    public static String getUrlPrefix02(Context context) {
        StringDecoder stringDecoder = new StringDecoder();
        return stringDecoder.getLiteral01() + stringDecoder.getLiteral02();
    }
    /**
     * Reads the image list from the application object. When that list holds exactly one image,
     * count is lowered by one.
     */
    public static RequestParams buildImageListParams(Context context, String offset, String count) {
        StringDecoder stringDecoder = new StringDecoder();
        RequestParams requestParams = new RequestParams();

        String type_id;
        try {
            ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();
            // clone to local variable
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            imageDataList.clear();
            imageDataList.addAll(myApplication.getImageDataList());

            // Worked case: a one-image list with count "20" sends count "19"; a list of any other
            // size keeps the count unchanged.
            if (imageDataList.size() == 1) {
                // Throws when count is not an integer. The catch then sets type_id to "" but
                // keeps the original count.
                count = ""+(Integer.parseInt(count) - 1);
            }

            type_id = Utils.joinImageIds(imageDataList);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            type_id = "";
        }

        // Offset and count are sent as the given strings; the only check on them is the parse in
        // the one-image case.
        requestParams.put(stringDecoder.getLiteral09(), "YOUR_API_TOKEN");
        requestParams.put(stringDecoder.getLiteral10(), offset);
        requestParams.put(stringDecoder.getLiteral11(), count);
        requestParams.put(stringDecoder.getLiteral12(), type_id);

        return requestParams;
    }

    public static RequestParams buildDeviceParams(Context context) {
        StringDecoder stringDecoder = new StringDecoder();

        // Every value starts empty and is appended to, so a lookup that throws leaves its own
        // value, and any later ones in the same try block, empty.
        String deviceId = "";
        String app_version = "";
        String android_version = "";
        String manufacturer = "";
        String phoneModel = "";
        String language = "";
        String country = "";

        try {
            // Kept in its own try block so a failed package lookup does not blank the device
            // fields below.
            app_version += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        try {
            // A throw here, for example from Utils.getDeviceId, skips every later line in this
            // block, and then version, manufacturer, model, language and country are sent empty.
            deviceId += Utils.getDeviceId(context);
            android_version += Build.VERSION.RELEASE;
            manufacturer += Build.MANUFACTURER;
            phoneModel += Build.MODEL;
            language += Locale.getDefault().getLanguage();
            country += Locale.getDefault().getCountry();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put(stringDecoder.getLiteral09(), "YOUR_API_TOKEN");
        requestParams.put(stringDecoder.getLiteral13(), deviceId);
        requestParams.put(stringDecoder.getLiteral14(), "" + app_version);
        requestParams.put(stringDecoder.getLiteral15(), "" + android_version);
        requestParams.put(stringDecoder.getLiteral17(), "Google Play Store");

        // Repeats the device-id put with the same key and value as above.
        requestParams.put(stringDecoder.getLiteral13(), deviceId);
        // Both notification counters come from saved settings and default to 0 when absent.
        requestParams.put(stringDecoder.getLiteral21(), "" +
                Utils.loadInt(context, "notification_generate_count", 0));
        requestParams.put(stringDecoder.getLiteral22(), "" +
                Utils.loadInt(context, "notification_open", 0));
        requestParams.put(stringDecoder.getLiteral31(), "" + manufacturer);
        requestParams.put(stringDecoder.getLiteral32(), "" + phoneModel);
        requestParams.put(stringDecoder.getLiteral33(), "" + language);
        requestParams.put(stringDecoder.getLiteral34(), "" + country);

        return requestParams;
    }

    public static String getWallpaperUrl(Context context, ImageData imageData, int size, boolean isGigPlaceHolder) {
        StringDecoder stringDecoder = new StringDecoder();
        // The local path is used only when isGigPlaceHolder is true; otherwise even a saved image
        // gets a remote URL.
        if (imageData.sdcardPath != null && imageData.sdcardPath.length() > 0) {
            // local url of image
            if (isGigPlaceHolder) {
                return "file://" + imageData.sdcardPath;
            }
        }
        // Worked case: size 512 gives the segment 512x512 after the id and the fixed digit string.
        String url = getUrlPrefix04(context) + "/" +"YOUR_API_TOKEN" + imageData.id + "6237859014" + "/"
                + size + "x" + size + "/" +stringDecoder.getLiteral16()+ "/wallpaper.jpg";
        // Only spaces are escaped: an id containing a space appears as %20 in the path.
        return url.replace(" ", "%20");
    }

    public static String getFrameUrl(Context context, FrameData frameData) {
        // A frame without a local path yields an empty string; no remote URL is built for frames.
        if (frameData.sdcardPath != null && frameData.sdcardPath.length() > 0) {
            // local url of image
            return "file://" + frameData.sdcardPath;
        }
        return "";
    }

    public static String getPreviewUrl(Context context, ImageData imageData, int width, int height) {
        StringDecoder stringDecoder = new StringDecoder();
        // Both values from Utils.randomInRange(10000, 99999) are appended directly after the id
        // with no separator, and the size segment is always 0x0.
        String url = getUrlPrefix05(context) + "/" +"YOUR_API_TOKEN" + imageData.id
                +Utils.randomInRange(10000, 99999)+Utils.randomInRange(10000, 99999)+ "/"
                + "0x0" + "/" +stringDecoder.getLiteral16()+ "/wallpaper.jpg";

        return url.replace(" ", "%20") ;
    }

}
