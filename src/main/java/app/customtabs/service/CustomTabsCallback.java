package app.customtabs.service;

import android.os.Binder;
import android.os.IInterface;

/**
 * The callback of a custom tabs session (android.support.customtabs.ICustomTabsCallback).
 */
public interface CustomTabsCallback extends IInterface {

    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
    }
}
