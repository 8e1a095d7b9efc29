/*
 * Turns a localization key into display text using LocalizerImpl.find, with every optional
 * argument passed as null.
 */
package pellevan.saykit.ads;

import kotlin.NoWhenBranchMatchedException;

import pellevan.saykit.SayKitLocalization;

public interface Localizer {
    static String localize(Localizer localizer, String key) {
        // The localizer is cast to LocalizerImpl, so only that implementation can be passed.
        SayKitLocalization localization = ((LocalizerImpl) localizer).find(key, null, null, null, null, null);
        // Default and Translated results give their text, NotFound gives the raw key back, and any
        // other result type throws.
        if (localization instanceof SayKitLocalization.Default) {
            return ((SayKitLocalization.Default) localization).getText();
        }
        if (localization instanceof SayKitLocalization.NotFound) {
            return ((SayKitLocalization.NotFound) localization).getKey();
        }
        if (localization instanceof SayKitLocalization.Translated) {
            return ((SayKitLocalization.Translated) localization).getText();
        }
        throw new NoWhenBranchMatchedException();
    }
}
