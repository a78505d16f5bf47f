package com.fennefen.manager.common;

import com.fennefen.manager.networking.RestClient;

/**
 * What BaseComponent depends on: the one RestClient of the app.
 */
public interface DataRepositoryComponent {

    RestClient getRestClient();
}
