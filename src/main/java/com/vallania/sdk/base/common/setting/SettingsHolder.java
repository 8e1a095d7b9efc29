/*
 * A process-wide mutable SettingsConfig; the static field may be reassigned wholesale.
 */
package com.vallania.sdk.base.common.setting;

public final class SettingsHolder {
    public static SettingsConfig settings = new SettingsConfig();
}
