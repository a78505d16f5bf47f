/*
 * Keeps the version texts and listeners until show builds a fresh Dialog from the layout and wires
 * them in. setData and the setters must therefore come before show; later changes only reach the
 * next dialog. dismiss closes the latest dialog if it is showing.
 */
package com.fennefen.manager.wigdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;

/**
 * The "new version" dialog: version name, what changed, and the update and cancel buttons
 * (R.id.click_update, R.id.update_cancel), both reported to one click listener.
 */
public class UploadDialogView {

    private Dialog mDialog;
    private String mVersionName;
    private String mDesc;
    /**
     * Set on both buttons, so the listener has to tell them apart by the clicked view's id and
     * close the dialog itself.
     */
    private View.OnClickListener mUpdateClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setData(String versionName, String desc) {
        mVersionName = versionName;
        mDesc = desc;
    }

    public void setUpdateClickListener(View.OnClickListener listener) {
        mUpdateClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void show(Activity activity) {
        // Each call builds a new Dialog and overwrites mDialog, so dismiss can only reach the most
        // recent one.
        mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_update_version);
        // Neither back press nor an outside touch closes it; closing has to come from the button
        // listener through dismiss.
        mDialog.setCancelable(false);
        ((TextView) mDialog.findViewById(R.id.update_version_tv)).setText(mVersionName);
        ((TextView) mDialog.findViewById(R.id.update_desc_tv)).setText(mDesc);
        mDialog.findViewById(R.id.click_update).setOnClickListener(mUpdateClickListener);
        mDialog.findViewById(R.id.update_cancel).setOnClickListener(mUpdateClickListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
