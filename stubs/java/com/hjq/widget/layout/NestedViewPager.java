// Stand-in for the AndroidProject widget module's NestedViewPager (com.hjq.widget): the ViewPager that
// PhotoViewPager extends.
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
