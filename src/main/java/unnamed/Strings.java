/*
 * Loads the text table from resource /0 at construction. Each line id=text stores the text at
 * index id of an 80-slot array, and get returns it, or null for an id never set. replace swaps
 * every occurrence of one substring in a StringBuffer.
 */
package unnamed;

public final class Strings {

    private String[] table = new String[80];

    public Strings() {
        String text;
        try {
            text = new String(ImageLoader.loadBytes(0), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to the platform default encoding when UTF-8 is unsupported.
            text = new String(ImageLoader.loadBytes(0));
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int eq = text.indexOf('=', start);
            // Lines with no = before their end, or starting with =, are skipped. The text runs up
            // to the newline, so a carriage return before it stays in the text.
            if (eq > start && eq < end) {
                this.table[Integer.parseInt(text.substring(start, eq))] = text.substring(eq + 1, end);
            }
            start = end + 1;
        }
    }

    public final String get(int id) {
        return this.table[id];
    }

    public static void replace(StringBuffer text, String from, String to) {
        int i = text.toString().indexOf(from);
        while (i >= 0) {
            text.delete(i, i + from.length());
            text.insert(i, to);
            // Searches again after the inserted text, so a replacement that contains from does not
            // repeat: replacing a with aa in aba gives aabaa.
            i = text.toString().indexOf(from, i + to.length());
        }
    }
}
