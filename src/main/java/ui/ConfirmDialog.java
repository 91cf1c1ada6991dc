/*
 * Modal two-button confirmation dialog whose content is built in onCreate. The back key and
 * outside touches are ignored, so only the cancel or confirm button closes it. Each button
 * dismisses the dialog before calling the matching Listener method.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.loverheader.R;

/**
 * 确认框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener{

    public interface Listener{
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }

    public Context context;
    /**
     * Called unconditionally on each button click, so it must be non-null.
     */
    public Listener listener;

    public ConfirmDialog(Context context, Listener listener) {
        super(context, R.style.d);
        this.context = context;
        this.listener = listener;
    }

    public final void setupViews() {
        setContentView(R.layout.m);

        // The views exist only after setContentView, which is why setup runs from onCreate and not
        // from the constructor.
        TextView btnCancel = findViewById(R.id.A);
        TextView btnConfirm = findViewById(R.id.B);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.A) {
            dismiss();
            listener.onCancel(this);
        } else if (id == R.id.B) {
            dismiss();
            listener.onConfirm(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the dialog stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
