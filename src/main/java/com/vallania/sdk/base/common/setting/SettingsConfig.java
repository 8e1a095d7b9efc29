package com.vallania.sdk.base.common.setting;

public final class SettingsConfig {
    public final General general = new General();

    public static final class General {
        public boolean allowMixedContent;
        /** 1 loads the ad metadata into the ad web views. */
        public int adMetadataMode;
    }
}
