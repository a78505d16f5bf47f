/*
 * Dagger module built around one BaseView that provides that view and a BaseService made from the
 * RestClient the component supplies.
 */
package com.fennefen.manager.common;

import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.RestClient;

import dagger.Module;
import dagger.Provides;

@Module
public class BaseModule {
        private final BaseView mView;
        public BaseModule(BaseView baseView) {
            mView=baseView;
        }

        @Provides
        BaseView provideView() {
            return mView;
        }

        //提供网络服务访问
        @Provides
         BaseService provideService(RestClient restClient) {
                        return new BaseService(restClient);
                    }

}
