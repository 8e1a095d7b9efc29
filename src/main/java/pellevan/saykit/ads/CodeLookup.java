package pellevan.saykit.ads;

import java.util.Iterator;

public final class CodeLookup {

    // Returns the entry with the given code, or null when none matches or the code is null.
    public static CompressionType findByCode(Integer code) {
        // A null code matches no entry, so the loop ends with null.
        Iterator iterator = CompressionType.entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                CompressionType btype = (CompressionType) iterator.next();
                if (code != null) {
                    int other_code = btype.code;
                    int this_code = code.intValue();
                    if (this_code == other_code) {
                        return btype;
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
    public static Integer codeOf(CompressionType btype) {
        return btype != null ? Integer.valueOf(btype.code) : null;
    }
}
