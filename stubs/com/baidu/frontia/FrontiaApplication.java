// Stand-in for Baidu Frontia's FrontiaApplication: a plain Application that
// starts no Frontia service.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
