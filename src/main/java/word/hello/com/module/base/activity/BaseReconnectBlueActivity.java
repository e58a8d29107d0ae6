/*
 * BaseActivity subclass whose initView does nothing and whose setLayoutId returns 0.
 */
package word.hello.com.module.base.activity;

public class BaseReconnectBlueActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayoutId() {
        return 0;
    }
}
