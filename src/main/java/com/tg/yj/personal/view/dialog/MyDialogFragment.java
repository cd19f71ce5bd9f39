/*
 * Serves as the base for the app's dialog fragments. The constructor records a theme and uses
 * myDialog when given 0. onCreateDialog then builds a plain Dialog with that theme and the view
 * returned by the subclass's getContentView.
 */
package com.tg.yj.personal.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.tg.yj.personal.R;

public abstract class MyDialogFragment extends DialogFragment {
    private int style;

    protected MyDialogFragment() {
        this(R.style.myDialog);
    }

    protected MyDialogFragment(@StyleRes int styleres) {
        this.style = styleres == 0 ? R.style.myDialog : styleres;
    }

    public abstract void show();

    abstract View getContentView();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), style);
        dialog.setContentView(getContentView());
        return dialog;
    }

    /**
     * An empty hook that subclasses may override.
     */
    public void onPostExecute() {
    }
}
