package dordario.paperhd.wallpaper.comm;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog. Dialog.dismiss posts itself to the dialog's thread when called from
 * another one, and does nothing when the dialog is not showing.
 */
public class LoadingDialog {
    ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void showLoading() {
        dialog.show();
    }

    public void hideLoading() {
        dialog.dismiss();
    }
}
