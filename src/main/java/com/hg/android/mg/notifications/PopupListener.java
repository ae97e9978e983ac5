/*
 * Callbacks for the user's choice in a notification dialog.
 */
package com.hg.android.mg.notifications;

public interface PopupListener
{
	public void onAccept();
	public void onReject();
	public void onPostpone();
}
