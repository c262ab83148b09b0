// Stand-in for the Play Billing Library's ProxyBillingActivity, which shows the store's buy screen: a plain
// activity, as the billing stand-in hands out no buy intent.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
