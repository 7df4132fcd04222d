// Stand-in for com.ixteto.sdk.widget.IxtetoCodecView of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The view the decoder draws the drone's video into. */
public class IxtetoCodecView extends TextureView {
    public IxtetoCodecView(Context context) {
        super(context);
    }

    public IxtetoCodecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
