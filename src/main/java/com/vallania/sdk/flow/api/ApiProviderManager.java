package com.vallania.sdk.flow.api;

/**
 * Shares the flow's API providers; each is created by its first user.
 */
public final class ApiProviderManager {
    private static final ApiProviderManager INSTANCE = new ApiProviderManager();

    public DatabaseApiProvider databaseApiProvider;

    public static ApiProviderManager getInstance() {
        return INSTANCE;
    }
}
