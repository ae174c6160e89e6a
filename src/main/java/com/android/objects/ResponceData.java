/*
 * Public fields only, with no logic: the top level carries the status code and the ad switch,
 * MetaValues groups the ad, rating, update and more-apps settings, and AdRatio holds the two
 * network weights.
 */
package com.android.objects;

import java.util.ArrayList;

/**
 * The server's app settings reply. The positions and show_ad_after_days arrive as decimal strings.
 */
public class ResponceData {
    public int statuscode;
    public int disabled_ad;
    public MetaValues meta_values;

    public static class MetaValues {
        public AdRatio ad_ratio;
        public int rate_us_count;
        public int rotate_data;
        public int show_progress;
        public int reload_ad_view;
        /**
         * Utils reads interstitial_position, direct_position and rotate_position back as int
         * preferences, defaulting to 7, 5 and 3.
         */
        public String interstitial_position;
        public String direct_position;
        public String rotate_position;
        public String show_ad_after_days;
        public int update_app;
        public int current_version_code;
        public String update_url;
        public ArrayList<AddData> addDatas;
    }

    public static class AdRatio {
        public int google_ad_ratio;
        public int facebook_ad_ratio;
    }

    /** One more-apps entry. */
    public static class AddData {
        public String name;
        public String image;
        public String package_name;
    }
}
