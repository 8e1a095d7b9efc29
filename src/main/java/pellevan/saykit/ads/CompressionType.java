/*
 * Enumerates three compression algorithms, each with a fixed integer code: GZip 1, Brotli 2, ZStd
 * 3.
 */
package pellevan.saykit.ads;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CompressionType {
    GZip(1),
    Brotli(2),
    ZStd(3);

    public static final CompressionTypeCompanion Companion;
    public static final EnumEntries<CompressionType> entries;
    /**
     * CodeLookup.findByCode returns the first entry whose code matches, so codes must stay unique.
     */
    public final int code;

    static {
        entries = EnumEntriesKt.enumEntries(new CompressionType[]{GZip, Brotli, ZStd});
        Companion = new CompressionTypeCompanion();
    }

    CompressionType(int value) {
        this.code = value;
    }
}
