// Plain stand-in for the Ping++ Android billing SDK, which is not served by the registries here and is not
// rebuilt: createPayment only opens the payment screen for a result, with the charge in its intent. It pays
// nothing and reports nothing by itself; a result reaches onActivityResult only from the host (under
// Robolectric, a test's own call).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;
    private static final String ACTION_PAYMENT = "com.pingplusplus.android.PAYMENT";
    public static final String EXTRA_CHARGE = "charge";

    public static void createPayment(final Activity activity, String charge) {
        final Intent intent = new Intent(ACTION_PAYMENT);
        intent.putExtra(EXTRA_CHARGE, charge);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        });
    }
}
