/*
 * Holds arrays of character codes that StringDecoder turns into text: it builds a String from an
 * array and subtracts 4 from every character. The class is package-private, but some arrays are
 * public. All arrays are static and mutable, so a write into one changes what every later decode
 * returns. Each getLiteralNN in StringDecoder reads encodedNN. Every value shown lies between 51
 * and 125, inside ASCII, so the default-charset conversion gives one character per byte and the
 * decoded text is as long as its array.
 */
package com.pelvavex.photosuit.urls;

class EncodedStrings {

    /**
     * Leading part of every URL prefix: getUrlPrefix02 to getUrlPrefix06 in UrlBuilder each put it
     * before literal 02 to 06.
     */
    static byte[] encoded01 = {
            108,
            120,
            120,
            116,
            62,
            51,
            51,
            123,
            123,
            123,
            50,
            103,
            118,
            118,
            101,
            119,
            108,
            105,
            119,
            50,
            103,
            115,
            113,
            51,
    };

    /**
     * Placed after encoded01 by getUrlPrefix02.
     */
    static byte[] encoded02 = {
            103,
            118,
            101,
            119,
            108,
            118,
            105,
            116,
            115,
            118,
            120,
            51,
            105,
            118,
            118,
            115,
            118,
            103,
            118,
            101,
            119,
            108,
            118,
            105,
            116,
            115,
            118,
            120,
            50,
            116,
            108,
            116,
    };

    /**
     * Placed after encoded01 by getUrlPrefix03.
     */
    static byte[] encoded03 = {
            101,
            123,
            109,
            113,
            101,
            107,
            105,
            119,
    };

    /**
     * Placed after encoded01 by getUrlPrefix04, which starts wallpaper URLs.
     */
    static byte[] encoded04 = {
            101,
            123,
            106,
            109,
            112,
            105,
    };

    /**
     * Placed after encoded01 by getUrlPrefix05, which starts the preview URLs that
     * DownloadImageTask fetches.
     */
    static byte[] encoded05 = {
            101,
            123,
            104,
            115,
            123,
            114,
            112,
            115,
            101,
            104,
    };

    /**
     * Placed after encoded01 by getUrlPrefix06.
     */
    static byte[] encoded06 = {
            101,
            123,
            119,
            120,
            101,
            118,
            120,
    };

    static byte[] encoded07 = {
            116,
            101,
            103,
            111,
            51,
            52,
            52,
            53,
            50,
            120,
            124,
            120,
    };

    static byte[] encoded08 = {
            101,
            123,
            105,
            103,
    };

    /**
     * Decoded into the name of the token parameter in both request builders.
     */
    static byte[] encoded09 = {
            109,
            104,
    };

    /**
     * Parameter name for the offset in the image-list request.
     */
    static byte[] encoded10 = {
            119,
            120,
            101,
            118,
            120,
    };

    /**
     * Parameter name for the count in the image-list request.
     */
    static byte[] encoded11 = {
            112,
            105,
            114,
    };

    /**
     * Parameter name for the joined image ids in the image-list request.
     */
    static byte[] encoded12 = {
            105,
            124,
            103,
            105,
            116,
            120,
    };

    /**
     * Parameter name for the device id in buildDeviceParams.
     */
    static byte[] encoded13 = {
            104,
            105,
            122,
            109,
            103,
            105,
            99,
            109,
            104,
    };

    /**
     * Parameter name for the app version in buildDeviceParams.
     */
    static byte[] encoded14 = {
            101,
            116,
            116,
            99,
            122,
            105,
            118,
            119,
            109,
            115,
            114,
    };

    /**
     * Parameter name for the OS release in buildDeviceParams.
     */
    public static byte[] encoded15 = {
            115,
            119,
            99,
            122,
            105,
            118,
            119,
            109,
            115,
            114,
    };

    /**
     * Path segment placed just before the file name in both wallpaper and preview URLs.
     */
    public static byte[] encoded16 = {
            103,
            105,
            114,
            120,
            105,
            118,
    };

    /**
     * Parameter name for the fixed store value in buildDeviceParams.
     */
    public static byte[] encoded17 = {
            101,
            116,
            116,
            99,
            119,
            120,
            115,
            118,
            105,
    };

    static byte[] encoded18 = {
            120,
            101,
            119,
            111,
    };

    static byte[] encoded19 = {
            123,
            101,
            112,
            112,
            109,
            114,
            101,
            116,
            116,
    };

    static byte[] encoded20 = {
            120,
            118,
            101,
            119,
            101,
            103,
            120,
            109,
            115,
            114,
            99,
            104,
            101,
            120,
            101,
    };

    /**
     * Parameter name for the saved notification-generated counter.
     */
    static byte[] encoded21 = {
            114,
            115,
            120,
            109,
            106,
            125,
            99,
            103,
            115,
            121,
            114,
            120,
    };

    /**
     * Parameter name for the saved notification-opened counter.
     */
    static byte[] encoded22 = {
            114,
            115,
            120,
            109,
            106,
            125,
            99,
            115,
            116,
            105,
            114,
    };


    static byte[] encoded23 = {
            101,
            116,
            116,
            112,
            109,
            103,
            101,
            120,
            109,
            115,
            114,
            99,
            114,
            101,
            113,
            105,
    };

    static byte[] encoded24 = {
            104,
            105,
            122,
            109,
            103,
            105,
            109,
            104,
    };

    static byte[] encoded25 = {
            104,
            105,
            122,
            109,
            103,
            105,
            99,
            114,
            101,
            113,
            105,
    };

    static byte[] encoded26 = {
            119,
            120,
            101,
            103,
            111,
            120,
            118,
            101,
            103,
            105,
    };

    static byte[] encoded27 = {
            115,
            119,
    };

    static byte[] encoded28 = {
            119,
            104,
            111,
    };

    public static byte[] encoded29 = {
            116,
            118,
            115,
            110,
            105,
            103,
            120,
            99,
            102,
            125,
    };

    public static byte[] encoded30 = {
            110,
            101,
            125,
            104,
            105,
            105,
            116,
    };

    /**
     * Parameter name for the device manufacturer.
     */
    public static byte[] encoded31 = {
            116,
            108,
            115,
            114,
            105,
            99,
            102,
            118,
            101,
            114,
            104,
    };

    /**
     * Parameter name for the device model.
     */
    public static byte[] encoded32 = {
            116,
            108,
            115,
            114,
            105,
            99,
            113,
            115,
            104,
            105,
            112,
    };

    /**
     * Parameter name for the default locale's language.
     */
    public static byte[] encoded33 = {
            112,
            101,
            114,
            107,
            121,
            101,
            107,
            105,
    };

    /**
     * Parameter name for the default locale's country.
     */
    public static byte[] encoded34 = {
            112,
            101,
            114,
            107,
            99,
            118,
            105,
            107,
            109,
            115,
            114,
    };
}
