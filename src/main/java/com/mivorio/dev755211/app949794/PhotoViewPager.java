/*
 * Extends the support ViewPager with a single package-visible field that other classes in the
 * package set and clear. The two-argument constructor is the one XML inflation calls.
 */
package com.mivorio.dev755211.app949794;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gallery's pager, as R.layout.photo_main places it.
 */
public class PhotoViewPager extends ViewPager
{
    /** The view that a gesture aims at; cleared when another page is selected. */
    View currentTarget;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
