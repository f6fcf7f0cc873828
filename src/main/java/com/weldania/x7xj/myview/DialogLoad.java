/*
 * A loading dialog that, when constructed, sets its layout, keeps the message text view for
 * callers to fill in, and starts a frame animation in its image view. Because cancel() does
 * nothing, back presses and outside touches cannot close it, so only dismiss() hides it.
 */
package com.weldania.x7xj.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.x7xj.R;

public class DialogLoad extends Dialog {
    private TextView msgView;
    private Activity ownerActivity;

    public DialogLoad(Context context, int themeResId) {
        super(context, themeResId);
        // The cast means the context passed in must be an Activity; any other Context throws
        // ClassCastException here.
        this.ownerActivity = (Activity) context;
        initView();
    }

    // Cancelling is disabled; the dialog is only closed through dismiss().
    @Override
    public void cancel() {
    }

    public void initView() {
        setContentView(R.layout.dialog_load);
        this.msgView = findViewById(R.id.tips_loading_msg);
        startLoadingAnimation(findViewById(R.id.iv_load));
    }

    public void startLoadingAnimation(ImageView loadingView) {
        loadingView.setImageResource(R.drawable.common_loading);
        // The cast holds only while common_loading is an animation-list drawable, whose frames
        // start() then cycles.
        AnimationDrawable animation = (AnimationDrawable) loadingView.getDrawable();
        animation.start();
    }

    public TextView getMsgView() {
        return this.msgView;
    }
}
