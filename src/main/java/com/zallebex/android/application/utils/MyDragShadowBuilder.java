package com.zallebex.android.application.utils;

import android.view.View;

/**
 * The drag shadow of a photo being dragged to the bin: the dragged view itself.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View v) {
        super(v);
    }
}
