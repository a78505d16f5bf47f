/*
 * Base fragment that inflates its view through inflateView, then runs initInject, initUI and
 * initData in that order, so injected members are ready before the UI and data steps use them.
 */
package com.fennefen.manager.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initInject();
        initUI(view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    public BaseComponent initBaseComponent(BaseView view) {
        // Requires the fragment to be attached, since getActivity() supplies the context; each
        // call builds a new component.
        BaseComponent baseComponent = DaggerBaseComponent.builder()
                .dataRepositoryComponent(InjectDataRepository.getDataRepositoryComponent
                        (getActivity().getApplicationContext()))
                .baseModule(new BaseModule(view)).build();
        return baseComponent;
    }

    public abstract View inflateView(LayoutInflater inflater);

    public abstract void initUI(View mView);

    protected abstract void initInject();

    public abstract void initData();

}
