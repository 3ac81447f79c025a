/*
 * Base FragmentActivity acting as Handler.Callback; handleMessage returns false, leaving every
 * message unhandled here.
 */
package com.norrono.investmentmanager.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity implements
		Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
