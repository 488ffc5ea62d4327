/*
 * Checks how AdRule reads its comma-separated text into six numbers and two strings, and what it
 * yields when the text cannot be read.
 */
package com.hd.grasswallpaper.grass.images;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdRuleTest {

    @Test
    public void eightFieldsAreReadWithoutTheirSpaces() {
        // Spaces are dropped before parsing, even inside a field: " 1 0" reads as 10, and " AdMob
        // " becomes "admob", while the last field keeps its case and slash.
        AdRule rule = new AdRule(" 1 0,2, 3,4 , 0,6, AdMob , Ca-App/7 ");

        assertEquals(10, rule.value0);
        assertEquals(2, rule.value1);
        assertEquals(3, rule.value2);
        assertEquals(4, rule.value3);
        assertEquals("a gap of 0 is raised to 1", 1, rule.value4);
        assertEquals(6, rule.value5);
        assertEquals("admob", rule.value6);
        assertEquals("Ca-App/7", rule.value7);
    }

    @Test
    public void sevenFieldsOrANonNumericFirstFieldGiveZerosAndEmptyStrings() {
        for (String text : new String[] {"1,2,3,4,5,6,admob", "x,2,3,4,5,6,admob,id"}) {
            AdRule rule = new AdRule(text);
            long[] numbers = {rule.value0, rule.value1, rule.value2, rule.value3, rule.value4, rule.value5};
            assertEquals(text, "[0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(numbers));
            assertEquals(text, "", rule.value6 + rule.value7);
        }
    }
}
