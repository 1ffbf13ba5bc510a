package com.brarilio.android.qipa;

import android.content.Context;
import android.view.View;

/**
 * The engine's loading view: a plain view.
 */
public class GameLoadingView extends View {

    public GameLoadingView(Context context) {
        super(context);
    }
}
