/*
 * Turns the arrays in EncodedStrings into text. Each getLiteralNN builds a String from encodedNN
 * with the platform default charset and passes it to decode, which lowers every character code by
 * 4. Nothing is cached, so each call decodes again. The class keeps no state, so separate
 * instances give equal results.
 */
package com.pelvavex.photosuit.urls;

import com.android.utils.Logger;

public class StringDecoder {

    public String decode(String string) {
        // Returned when decoding throws, for example on a null argument, so callers get an empty
        // string rather than an exception.
        String decodedString = "";
        try {
            char[] chars = new char[string.length()];
            for (int i = 0; i < string.length(); i++) {
                // Codes 4 and above map to the code minus 4. Lower codes wrap when cast to char: a
                // code of 2 becomes 65534, not a negative number. Changing the 4 changes every
                // literal UrlBuilder uses.
                chars[i] = (char) (string.charAt(i) - 4);
            }
            // The result has exactly as many characters as the input, and an empty input gives an
            // empty string.
            decodedString = String.valueOf(chars);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return decodedString;
    }

    /**
     * Every getter below follows this pattern for its own array, and it returns the same text on
     * each call unless that array was changed.
     */
    public String getLiteral01() {
        return decode(new String(EncodedStrings.encoded01));
    }

    public String getLiteral02(){
        return decode(new String(EncodedStrings.encoded02));
    }

    public String getLiteral03() {
        return decode(new String(EncodedStrings.encoded03));
    }

    public String getLiteral04() {
        return decode(new String(EncodedStrings.encoded04));
    }

    public String getLiteral05() {
        return decode(new String(EncodedStrings.encoded05));
    }

    public String getLiteral06() {
        return decode(new String(EncodedStrings.encoded06));
    }

    public String getLiteral09() {
        return decode(new String(EncodedStrings.encoded09));
    }

    public String getLiteral10() {
        return decode(new String(EncodedStrings.encoded10));
    }

    public String getLiteral11() {
        return decode(new String(EncodedStrings.encoded11));
    }

    public String getLiteral12() {
        return decode(new String(EncodedStrings.encoded12));
    }

    public String getLiteral13() {
        return decode(new String(EncodedStrings.encoded13));
    }

    public String getLiteral14() {
        return decode(new String(EncodedStrings.encoded14));
    }

    public String getLiteral15() {
        return decode(new String(EncodedStrings.encoded15));
    }

    public String getLiteral16() {
        return decode(new String(EncodedStrings.encoded16));
    }

    public String getLiteral17() {
        return decode(new String(EncodedStrings.encoded17));
    }

    public String getLiteral21() {
        return decode(new String(EncodedStrings.encoded21));
    }

    public String getLiteral22() {
        return decode(new String(EncodedStrings.encoded22));
    }

    public String getLiteral23() {
        return decode(new String(EncodedStrings.encoded23));
    }

    public String getLiteral24() {
        return decode(new String(EncodedStrings.encoded24));
    }

    public String getLiteral25() {
        return decode(new String(EncodedStrings.encoded25));
    }

    public String getLiteral26() {
        return decode(new String(EncodedStrings.encoded26));
    }

    public String getLiteral27() {
        return decode(new String(EncodedStrings.encoded27));
    }

    public String getLiteral28() {
        return decode(new String(EncodedStrings.encoded28));
    }

    public String getLiteral29() {
        return decode(new String(EncodedStrings.encoded29));
    }

    public String getLiteral30() {
        return decode(new String(EncodedStrings.encoded30));
    }

    public String getLiteral31() {
        return decode(new String(EncodedStrings.encoded31));
    }

    public String getLiteral32() {
        return decode(new String(EncodedStrings.encoded32));
    }

    public String getLiteral33() {
        return decode(new String(EncodedStrings.encoded33));
    }

    public String getLiteral34() {
        return decode(new String(EncodedStrings.encoded34));
    }
}
