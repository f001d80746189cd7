/*
 * Splits a string into lines that fit a maximum width, measuring each character either with a text
 * bubble or with a font loaded by name at a point size. All three public overloads funnel into one
 * routine and differ only in how the first line is offset. That routine scans characters,
 * remembers the last whitespace that still fits, and breaks there, at a newline, or before the
 * overflowing character.
 */
package unnamed;

import bugtracker.BugTracker;

import java.util.ArrayList;

import n4java.NSpFont;

/**
 * Basic utility class to split text into lines no longer than a given width, trying to break lines at word boundaries and
 * honouring line breaks. Widths are measured either with a text bubble or with a font at a given point size.
 *
 */
public class TextWrapper {

    /**
     * The width of firstLine, measured with the named font, counts against the first output line
     * only.
     */
    public static String[] wrapText( VfsManager ctx, String firstLine, String text, float maxWidth, String compressedFontName, float pointsPerInch ) {
        return wrapTextImpl( ctx, firstLine, -1, text, maxWidth, null, compressedFontName, pointsPerInch);
    }

    /**
     * firstLineWidth is added to the first line's width as-is; a negative value adds nothing.
     */
    public static String[] wrapText( VfsManager ctx, int firstLineWidth, String text, float maxWidth, String compressedFontName, float pointsPerInch ) {
        return wrapTextImpl( ctx, null, firstLineWidth, text, maxWidth, null, compressedFontName, pointsPerInch );
    }

    /**
     * A null font name with -1 points selects per-character measurement through the bubble.
     */
    public static String[] wrapText( VfsManager ctx, String firstLine, String text, float maxWidth, TextBubble bubble ) {
        return wrapTextImpl( ctx, firstLine, -1, text, maxWidth, bubble, null, -1 );
    }

    /////////  private

    private static String[] wrapTextImpl( VfsManager ctx, String firstLine, int firstLineWidth, String str, float maxWidth, TextBubble bubble, String fontName, float pointsPerInch) {
        lines.clear();
        int pos = 0;
        boolean first = true;
        NSpFont font = null;
        try {
            if( fontName != null ) {
                font = TextBubble.loadFont( ctx, fontName );
                assert pointsPerInch > 0;
            } else {
                assert bubble != null;
            }

            // pos marks the start of unconsumed text; each pass emits one line and moves pos past
            // it and any separator it broke at.
            while( pos < str.length()) {
                int curPos = pos;
                int lastSep = -1;
                float curWidth = 0;
                if( first ) {
                    first = false;
                    if( firstLine != null ) {
                        if( bubble != null ) {
                            curWidth += bubble.measureText( firstLine );
                        } else {
                            assert font != null;
                            curWidth += TextBubble.measureTextWidth( font, pointsPerInch, firstLine);
                        }
                    } else if (firstLineWidth >= 0){
                        curWidth += firstLineWidth;
                    }

                }
                boolean endReached = false;
                while(curPos < str.length() && !endReached && curWidth < maxWidth) {
                    char nextChar = str.charAt(curPos);
                    if( nextChar == '\n' ) {
                        endReached = true;
                        lastSep = curPos;
                    } else {
                        // Control characters other than newline are measured as spaces.
                        if( nextChar < ' ' ) {
                            nextChar = ' ';
                        }
                        float charWidth = 0;
                        if( bubble != null ) {
                            charWidth = bubble.measureChar( nextChar );
                        } else {
                            assert font != null;
                            charWidth = TextBubble.measureCharWidth( font, pointsPerInch, nextChar);
                        }
                        curWidth += charWidth;
                        // Whitespace is a break point only while the width including it stays
                        // under maxWidth. Example: maxWidth 10, each char width 1, "aaaa bbbbbbb":
                        // the space at index 4 sets lastSep, the scan stops at 10, "aaaa" is
                        // emitted and pos becomes 5.
                        if( curWidth < maxWidth && nextChar <= ' ' ) {
                            lastSep = curPos;
                        }
                    }
                    curPos++;
                }
                if( curPos == str.length() ) {
                    lines.add( str.substring(pos, str.length() ) );
                    pos = curPos;
                } else {
                    if( curPos > pos ) {
                        String line = null;
                        if( lastSep >= 0 ) {
                            line = str.substring( pos, lastSep );
                            pos += line.length() + 1;
                        } else {
                            // With no break point on the very first line, an empty line is emitted
                            // and pos stays 0, so the text restarts on a fresh line without the
                            // first-line offset.
                            if( pos == 0 && lines.isEmpty() ) {
                                line = "";
                            } else {
                                // The line ends before the character that pushed the width over,
                                // so that character starts the next line.
                                line = str.substring( pos, curPos - 1);
                                pos += line.length();
                            }
                        }
                        lines.add( line );
                    } else {
                        // Reached only when the first-line offset already met maxWidth, so no
                        // character was scanned.
                        lines.add( "" );
                    }
                }
            }
            String result[] = new String[ lines.size() ];
            for(int i=0;i<result.length;i++) {
                result[i] = (String)lines.get(i);
            }
            return result;
        } catch( Exception ex ) {
            // Any exception triggers this assertion when assertions are enabled; otherwise null is
            // returned.
            assert false : "Unable to format string '" + str + "' : " + ex.getMessage() + "\n\n"
                    + BugTracker.stackTraceToString(ex);
            return null;
        }
    }

    /**
     * Shared by every call and cleared at the start of each.
     */
    private static ArrayList lines = new ArrayList();

}
