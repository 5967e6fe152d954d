package com.zenlatro.patilhardware.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the given drawable while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int drawable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setImageResource(drawable);
        setContentView(image);
        setCancelable(false);
    }
}
