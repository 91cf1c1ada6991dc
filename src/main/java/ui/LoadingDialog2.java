/*
 * A themed dialog showing the dialog_loading layout, which a touch outside it does not dismiss.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bralerix.loverheader.R;

public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // The back key can still cancel the dialog, because only outside touches are disabled.
        setCanceledOnTouchOutside(false);
    }
}
