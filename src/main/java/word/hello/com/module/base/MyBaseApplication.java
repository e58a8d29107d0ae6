package word.hello.com.module.base;

import android.app.Application;

/**
 * Application base that MyApplication extends.
 */
public class MyBaseApplication extends Application {
}
