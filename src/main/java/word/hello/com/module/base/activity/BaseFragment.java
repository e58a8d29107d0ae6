package word.hello.com.module.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import butterknife.ButterKnife;

/**
 * Base page: inflates setLayoutId(), binds views, then calls initView. mActivity is the hosting
 * screen.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    protected abstract void initView();

    protected abstract int setLayoutId();

    /**
     * The "value" argument, or null when none was given.
     */
    public Serializable getValue() {
        return getArguments() == null ? null : getArguments().getSerializable("value");
    }

    public boolean getLang() {
        return BaseActivity.getLang(requireContext());
    }
}
