package com.fennefen.manager.common;

import android.content.Context;

import com.fennefen.manager.networking.RestClient;

/**
 * Holds the app's DataRepositoryComponent; its RestClient is made once and shared by every screen.
 */
public class InjectDataRepository {

    private static DataRepositoryComponent sComponent;

    public static synchronized DataRepositoryComponent getDataRepositoryComponent(Context context) {
        if (sComponent == null) {
            final RestClient restClient = new RestClient();
            sComponent = new DataRepositoryComponent() {
                @Override
                public RestClient getRestClient() {
                    return restClient;
                }
            };
        }
        return sComponent;
    }
}
