/*
 * A Dialog that carries a caller-supplied integer ID. It can also attach or clear one click
 * listener on every clickable leaf view under a given view, by walking the view hierarchy
 * recursively.
 */
package com.hg.gunsandglory.game;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class GenericDialog extends Dialog
{
	private int	mDialogID			= -1;

	public GenericDialog(Context context, int dialogID)
	{
		super(context);
		mDialogID = dialogID;
	}

	public GenericDialog(Context context, int theme, int dialogID)
	{
		super(context, theme);
		mDialogID = dialogID;
	}

	public int getDialogID()
	{
		return this.mDialogID;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue;
		// Every branch defers to Dialog's default key handling, so the volume keys behave exactly
		// like any other key.
		switch (keyCode)
		{

			case KeyEvent.KEYCODE_VOLUME_UP:
				returnValue = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				returnValue = super.onKeyDown(keyCode, event);
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
				break;
		}
		return returnValue;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		super.show();
	}

	/**
	 * ViewGroups never receive the listener themselves, even when clickable. Only non-group views
	 * whose isClickable() is true are changed, and disconnect=true sets their listener to null
	 * instead of onClickListener.
	 */
	public void setButtonsListener(View currView, boolean disconnect, android.view.View.OnClickListener onClickListener)
	{
		if (currView instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) currView;
			for (short i = 0; i < vg.getChildCount(); i++)
			{
				setButtonsListener(vg.getChildAt(i), disconnect, onClickListener);
			}

		}
		else
		{
			if (currView.isClickable())
			{
				if (disconnect == false)
				{
					currView.setOnClickListener(onClickListener);
				}
				else
				{
					currView.setOnClickListener(null);
				}
			}
		}
	}
}
