package com.bralerix.loverheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Bottom tab of MainActivity. Tabs are not in a RadioGroup; MainActivity unchecks the others.
 */
public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context) {
        super(context);
    }

    /**
     * Needed for layout inflation; the two-argument form is what inflating this view from XML
     * calls.
     */
    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
