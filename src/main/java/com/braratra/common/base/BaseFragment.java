package com.braratra.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base type of the fragments. The layout, lifecycle hooks and progress dialog come from
 * cloudtool's BaseDeviceFragment, which extends this; fragments that page through server lists
 * (BaseRefreshFragment) extend that one.
 */
public abstract class BaseFragment extends Fragment implements NavigationListener {
    /**
     * Requests started for this fragment; disposed in onDestroy.
     */
    public CompositeDisposable mDisposable = new CompositeDisposable();
    protected int page = 1;
    protected int pageSize = 10;

    @Override
    public void leftImageOnClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        mDisposable.clear();
        super.onDestroy();
    }
}
