package com.norrono.investmentmanager.view.customview.mtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for multi-line mixed text; setMText sets the text.
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(CharSequence text) {
		// This only forwards to setText and does no extra layout work.
		setText(text);
	}
}
