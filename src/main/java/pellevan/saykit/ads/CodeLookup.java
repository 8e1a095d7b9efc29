package pellevan.saykit.ads;

import java.util.Iterator;

public final class CodeLookup {

    // Returns the entry with the given code, or null when none matches or the code is null.
    public static CompressionType findByCode(Integer code) {
        // A null code matches no entry, so the loop ends with null.
        Iterator<CompressionType> iterator = CompressionType.entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                CompressionType type = iterator.next();
                if (code != null) {
                    if (code == type.code) {
                        return type;
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Inverse of findByCode: null maps to null, and a known entry maps back to its own code.
     */
    public static Integer codeOf(CompressionType type) {
        return type != null ? Integer.valueOf(type.code) : null;
    }
}
