/*
 * Full-width popup menu inflated from a layout with eleven menu items and a cancel item, which
 * dims its Activity. The constructor inflates the layout, binds the items and then configures the
 * window. Every menu item shares the one click listener passed in, so that listener must tell
 * items apart by view id. highlightItem marks one item by position.
 */
package ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.loverheader.R;

public class ClassesPopupWindow extends PopupWindow{

    /**
     * 显示的View
     */
    public final View contentView;

    /**
     * Shared by all eleven menu items; the cancel item gets its own handler instead.
     */
    public OnClickListener listener;

    //菜单项
    public TextView menuItem1, menuItem2, menuItem3, menuItem4, menuItem5, menuItem6,
        menuItem7, menuItem8, menuItem9, menuItem10, menuItem11, cancelItem;

    /**
     * Showing the popup also dims the activity by dropping its window alpha to 0.5; any dismissal
     * restores it.
     */
    public final void setupWindow() {

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        // Runs from the constructor, so the dimming starts when the popup is built, not when it is
        // shown.
        setWindowAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    /**
     * An alpha below 1 makes the whole Activity window translucent. FLAG_DIM_BEHIND is added on
     * each call and is not cleared here.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The attributes are written back with setAttributes so that the changed alpha takes
        // effect.
        activity.getWindow().setAttributes(attributes);
    }

    public Activity activity;

    public ClassesPopupWindow(Activity activity, OnClickListener listener) {
        super(activity);
        this.contentView = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.P, null);
        this.listener = listener;
        this.activity = activity;

        setBackgroundDrawable(new ColorDrawable(0xffffff));
        setFocusable(true);
        setOutsideTouchable(true);
        // bindViews runs after contentView and listener are assigned because it reads both.
        // setupWindow reads activity at once, so the assignments above must come first.
        bindViews();
        setupWindow();
    }

    public final void bindViews() {

        // Field numbers do not follow the binding order: menuItem10 is bound in the sixth slot and
        // menuItem6 in the tenth.
        cancelItem = contentView.findViewById(R.id.c0);
        menuItem1 = contentView.findViewById(R.id.N);
        menuItem2 = contentView.findViewById(R.id.S);
        menuItem3 = contentView.findViewById(R.id.F);
        menuItem4 = contentView.findViewById(R.id.M);
        menuItem5 = contentView.findViewById(R.id.L);
        menuItem10 = contentView.findViewById(R.id.P);
        menuItem7 = contentView.findViewById(R.id.G);
        menuItem8 = contentView.findViewById(R.id.J);
        menuItem9 = contentView.findViewById(R.id.X);
        menuItem6 = contentView.findViewById(R.id.E);
        menuItem11 = contentView.findViewById(R.id.e0);

        // Cancel only dismisses and restores the alpha; it never reaches the shared listener.
        cancelItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                setWindowAlpha(activity, 1.0f);
            }
        });

        menuItem1.setOnClickListener(listener);
        menuItem2.setOnClickListener(listener);
        menuItem3.setOnClickListener(listener);
        menuItem4.setOnClickListener(listener);
        menuItem5.setOnClickListener(listener);
        menuItem10.setOnClickListener(listener);
        menuItem7.setOnClickListener(listener);
        menuItem8.setOnClickListener(listener);
        menuItem9.setOnClickListener(listener);
        menuItem6.setOnClickListener(listener);
        menuItem11.setOnClickListener(listener);


    }

    /**
     * Positions 0 to 10 follow the binding order in bindViews, so 5 sets menuItem10 and 9 sets
     * menuItem6. Any other value changes nothing, and earlier highlights are not cleared here.
     */
    public void highlightItem(int pos) {

        if (pos == 0) {
            menuItem1.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 1) {
            menuItem2.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 2) {
            menuItem3.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 3) {
            menuItem4.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 4) {
            menuItem5.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 5) {
            menuItem10.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 6) {
            menuItem7.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 7) {
            menuItem8.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 8) {
            menuItem9.setBackgroundResource(R.drawable.a);
        }else if (pos == 9) {
            menuItem6.setBackgroundResource(R.drawable.a);
        }
        else if (pos == 10) {
            menuItem11.setBackgroundResource(R.drawable.a);
        }
    }

}
