/*
 * Single-button notice dialog asking for storage permission. The message is copied into the view
 * once in onCreate. The back key and outside touches are ignored, so only the confirm button
 * closes it, and that button dismisses before calling the Listener.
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
 * 存储权限提示框
 */
public class StoragePermissionDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onConfirm(Dialog dialog);
    }

    public Context context;
    public Listener listener;

    /**
     * Default text, used unless setMessage runs before the dialog is first created.
     */
    public String message = "下载壁纸需要存储权限，请您授予该权限";

    public StoragePermissionDialog(Context context, Listener listener) {
        super(context, R.style.d);
        this.context = context;
        this.listener = listener;
    }

    public final void setupViews() {
        setContentView(R.layout.n);

        TextView btnConfirm = findViewById(R.id.B);
        btnConfirm.setOnClickListener(this);
        TextView textView = findViewById(R.id.O);
        textView.setText(message);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Has no effect on a dialog that is already created, since setupViews copies the message only
     * once.
     */
    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.B) {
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
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
