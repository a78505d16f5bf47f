/* Stand-in for RxTool's toast (stubs/): an error message shown as a short toast of the app's. */
package com.vondear.rxtool.view;

import android.content.Context;
import android.widget.Toast;

public class RxToast {

    public static void error(String message) {
        Toast.makeText(appContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** RxTool shows its toasts in the running application's context. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
