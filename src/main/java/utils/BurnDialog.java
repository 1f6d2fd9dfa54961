/*
 * Collects a title, a message and one positive button through chained setters, then build() hands
 * them to a new AlertDialog.Builder. Fields that were never set are passed on as null. The caller
 * must still create or show the dialog from the returned builder.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class BurnDialog {

    private Context context;

    private String title;

    private String message;

    private String positiveText;

    private DialogInterface.OnClickListener positiveListener;

    public BurnDialog(Context context) {
        this.context = context;
    }

    public BurnDialog setText(String title) {
        this.title = title;
        return this;
    }

    public BurnDialog setContentMessage(String message) {
        this.message = message;
        return this;
    }

    public BurnDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog.Builder build() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
    }
}
