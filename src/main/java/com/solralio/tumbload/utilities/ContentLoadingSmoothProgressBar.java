package com.solralio.tumbload.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress wheel that the viewer's layouts show while a picture loads.
 */
public class ContentLoadingSmoothProgressBar extends ProgressBar {

    public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
