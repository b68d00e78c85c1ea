/*
 * Application subclass of FrontiaApplication that only calls the parent onCreate.
 */
package cn.calvatro.kittyrush.baidu;

import com.baidu.frontia.FrontiaApplication;

public class DemoApplication extends FrontiaApplication{
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
