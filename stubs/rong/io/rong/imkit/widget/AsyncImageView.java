// Stand-in for the chat SDK's class AsyncImageView: a plain ImageView.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
