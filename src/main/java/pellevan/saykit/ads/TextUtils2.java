package pellevan.saykit.ads;

public abstract class TextUtils2 {

    // Appends " [suffix]" to the text when a suffix is given.
    public static final String appendBracketed(String text, String suffix) {
        if (suffix == null) {
            return text;
        }
        // Example: ("Error", "404") gives "Error [404]".
        return text + " [" + suffix + "]";
    }
}
