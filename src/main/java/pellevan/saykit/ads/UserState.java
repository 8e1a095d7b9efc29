/*
 * Mutable holder for per-user flags and identifiers: premium and smart-user status, the
 * consetWasGranted and rate-popup flags, an optional language override, and the idfv and player id
 * strings. It does no validation or persistence. Each getter returns exactly what its setter last
 * stored, and false or null before any set.
 */
package pellevan.saykit.ads;

public final class UserState {
    private boolean consetWasGranted;
    private String idfv;
    private boolean isPremium;
    private boolean isSmartUser;
    /**
     * Null until set; a null value means no override is stored.
     */
    private Integer overriddenSystemLanguage;
    /**
     * Setters accept null, so callers must handle a missing id.
     */
    private String playerId;
    private boolean rateAppPopupWasShowed;

    public final String getIdfv() {
        return this.idfv;
    }

    public final void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public final String getPlayerId() {
        return this.playerId;
    }

    public final void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public final boolean isPremium() {
        return this.isPremium;
    }

    public final void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public final boolean isSmartUser() {
        return this.isSmartUser;
    }

    public final void setSmartUser(boolean isSmartUser) {
        this.isSmartUser = isSmartUser;
    }

    public final boolean getRateAppPopupWasShowed() {
        return this.rateAppPopupWasShowed;
    }

    public final void setRateAppPopupWasShowed(boolean rateAppPopupWasShowed) {
        this.rateAppPopupWasShowed = rateAppPopupWasShowed;
    }

    public final boolean getConsetWasGranted() {
        return this.consetWasGranted;
    }

    public final void setConsetWasGranted(boolean consetWasGranted) {
        this.consetWasGranted = consetWasGranted;
    }

    public final Integer getOverriddenSystemLanguage() {
        return this.overriddenSystemLanguage;
    }

    public final void setOverriddenSystemLanguage(Integer overriddenSystemLanguage) {
        this.overriddenSystemLanguage = overriddenSystemLanguage;
    }
}
