/*
 * Splits a rule on commas into six whole-number fields and two strings, removing every space from
 * each part. A rule needs at least eight parts; parts after the eighth are ignored. A valid rule
 * keeps value4 at least 1, lowercases value6 and leaves value7's case unchanged.
 */
package com.hd.grasswallpaper.grass.images;

/************************************************  Class AdRule.java ************************************************
 * parses a comma-separated ad rule.
 */
public class AdRule {
    long value0;
    long value1;
    long value2;
    long value3;
    long value4;
    long value5;
    String value6;
    String value7;

    public AdRule(String theRule) {
        String[] values = theRule.split(",");

        // Example: "1, 2, 3, 4, 0, 6, Net, x" has eight parts and gives value4 1 after clamping,
        // value6 "net" and value7 "x".
        if(values.length > 7) {
            // Fields 0 to 5 must be whole numbers; otherwise every number is 0 and both strings
            // are empty.
            if(!isNumeric(values[0].replace(" ", "")) || !isNumeric(values[1].replace(" ", "")) ||  !isNumeric(values[2].replace(" ", ""))
                    || !isNumeric(values[3].replace(" ", "")) || !isNumeric(values[4].replace(" ", "")) || !isNumeric(values[5].replace(" ", ""))) {
                value0 = 0;
                value1 = 0;
                value2 = 0;
                value3 = 0;
                value4 = 0;
                value5 = 0;
                value6 = "";
                value7 = "";
                return;
            }

            value0 = Long.parseLong(values[0].replace(" ", ""));
            value1 = Long.parseLong(values[1].replace(" ", ""));
            value2 = Long.parseLong(values[2].replace(" ", ""));
            value3 = Long.parseLong(values[3].replace(" ", ""));
            value4 = Long.parseLong(values[4].replace(" ", ""));
            if(value4 < 1)
                value4 = 1;
            value5 = Long.parseLong(values[5].replace(" ", ""));
            value6 = values[6].replace(" ", "").toLowerCase();
            value7 = values[7].replace(" ", "");

        } else {
            value0 = 0;
            value1 = 0;
            value2 = 0;
            value3 = 0;
            value4 = 0;
            value5 = 0;
            value6 = "";
            value7 = "";
        }
    }

    /**
     * Accepts exactly what Long.parseLong accepts: a leading sign passes, but an empty string, a
     * decimal point or a value beyond the long range fails.
     */
    public boolean isNumeric(String src) {
        try {
            Long.parseLong(src);
            return true;

        } catch (NumberFormatException e) {
            return false;
        }
    }
}
