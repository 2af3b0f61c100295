package cn.cytara.activity;

import cn.cytara.sousuilib.base.BaseApplication;

/**
 * The app's Application, named in the manifest; screen size and library setup come from BaseApplication.
 */
public class CytaraApplication extends BaseApplication {
}
