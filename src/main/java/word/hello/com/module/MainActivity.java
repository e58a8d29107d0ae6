/*
 * Bare BaseActivity with layout id 0 and an empty initView.
 */
package word.hello.com.module;

import word.hello.com.module.base.activity.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }
}
