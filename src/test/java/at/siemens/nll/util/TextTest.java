/*
 * Checks StringWildcardMatcher with * and ? and mixed letter case. It also checks
 * StringUtils.analyzeText, which returns the character offsets where a text must wrap to fit a
 * pixel width. The width is measured with the given FontMetrics, and line breaks are chosen with a
 * line BreakIterator.
 */
package at.siemens.nll.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.text.BreakIterator;

import org.junit.Test;

public class TextTest {

    @Test
    public void wildcards() {
        // Matching ignores case, and the wildcards may sit in either argument: in the first three
        // checks they are in the first argument, in the later ones in the second.
        assertTrue(StringWildcardMatcher.match("*.java", "Foo.JAVA"));
        assertTrue(StringWildcardMatcher.match("F?o*", "foobar"));
        assertTrue(StringWildcardMatcher.match("a*b*c", "axxbyyc"));
        assertTrue(StringWildcardMatcher.match("", "**"));
        assertTrue(StringWildcardMatcher.match("abc", "a?c"));
        assertFalse(StringWildcardMatcher.match("*.java", "Foo.class"));
        // ? stands for exactly one character, so F?o needs three.
        assertFalse(StringWildcardMatcher.match("F?o", "Fo"));
        assertFalse(StringWildcardMatcher.match("", "*a"));
    }

    /**
     * The timeout turns a wrap loop that never advances into a failure rather than a hang.
     */
    @Test(timeout = 10000)
    public void wrapPositions() {
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
                .getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        int w = metrics.charWidth('m');
        assertArrayEquals(new int[0], StringUtils.analyzeText("one two", BreakIterator.getLineInstance(), metrics, 20 * w));
        // With a monospaced font each character is w wide, so a 9-character line holds "one two "
        // and then "three ", and 8 and 14 are where "three" and "four" begin.
        assertArrayEquals(new int[] {8, 14}, StringUtils.analyzeText("one two three four", BreakIterator.getLineInstance(), metrics, 9 * w));
        // a word wider than a line is split by characters
        int[] wraps = StringUtils.analyzeText("abcdefghijkl", BreakIterator.getLineInstance(), metrics, 5 * w);
        assertArrayEquals(new int[] {4, 8}, wraps);
        assertEquals(3, wraps.length + 1);
        // the first character of a split word is measured, and a line too narrow for one
        // character still ends
        FontMetrics sans = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
                .getFontMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        assertEquals(4, StringUtils.analyzeText("Wiiiiiiiiiiii", BreakIterator.getLineInstance(), sans,
                sans.stringWidth("Wiii") + 1)[0]);
        assertEquals(1, StringUtils.analyzeText("ab", BreakIterator.getLineInstance(), metrics, 0)[0]);
    }
}
