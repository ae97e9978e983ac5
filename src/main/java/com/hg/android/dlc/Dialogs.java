/*
 * Shows the remove-ads purchase prompt unless a stored preference flag has turned it off. The
 * dialog is built once, kept in a static field and reused by later calls. Each display binds its
 * buy and later buttons to a new listener carrying that call's billing backend, product and
 * payload. Buy starts a purchase and closes the dialog, and later only closes it.
 */
package com.hg.android.dlc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.hg.android.R;
import com.hg.android.mg.MoreGames;
import com.hg.gunsandglory.dlc.BillingBackend;

public class Dialogs
{
	private static Dialog	removeAdDialog;

	public static boolean display(final Activity context, final BillingBackend service, final String product, final String payload, final DialogInterface.OnDismissListener onDismiss)
	{
		boolean shown = false;

		// The flag is read on the caller's thread, and true means the dialog was queued on the UI
		// thread, not that it is already visible.
		if (!isAdDialogDisabled())
		{
            context.runOnUiThread(new Runnable()
            {
                public void run()
                {
					// Created only on first use, so the dialog stays tied to the Activity passed
					// in that first call.
					if (removeAdDialog == null)
					{
						removeAdDialog = new Dialog(context);

						// The window feature has to be requested before setContentView, and the
						// icon can only be set after that.
						removeAdDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

						removeAdDialog.setContentView(R.layout.dlg_remove_ads);

						removeAdDialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
					}

					Button bt_buy = (Button) removeAdDialog.findViewById(R.id.dlc_remove_ads_buy);
					Button bt_later = (Button) removeAdDialog.findViewById(R.id.dlc_remove_ads_later);
					
					// A new listener is made on every display, so a reused dialog buys the product
					// and payload of the latest call.
					DialogClickListener listener = new DialogClickListener(removeAdDialog, service, product, payload);

					if (bt_buy != null)
					{
						bt_buy.setOnClickListener(listener);
					}
					if (bt_later != null)
					{
						bt_later.setOnClickListener(listener);
					}
					
					// This replaces whatever dismiss listener an earlier display set.
					removeAdDialog.setOnDismissListener(onDismiss);

					removeAdDialog.show();
				}});

			shown = true;
		}

		return shown;
	}

    /**
     * @return true once disableAdDialog has been called
     */
    public static boolean isAdDialogDisabled()
    {
		return MoreGames.getSharedPreferences().getBoolean("dlc_remove_ads_disabled", false);
	}

    public static void disableAdDialog()
    {
		SharedPreferences prefs = MoreGames.getSharedPreferences();
		
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("dlc_remove_ads_disabled", true);
		// commit writes synchronously, so isAdDialogDisabled sees the flag straight after this
		// returns.
		ed.commit();
	}
	
	private static class DialogClickListener implements View.OnClickListener
	{
		private Dialog ownerDialog;
		private BillingBackend service;
		private String productId;
		private String payLoad;

		DialogClickListener(Dialog d, BillingBackend s, String product, String payload)
		{
			ownerDialog = d;
			service = s;
			productId = product;
			payLoad = payload;
		}

		public void onClick(View v)
		{
			int id = v.getId();

			// Clicks from views other than these two buttons are ignored.
			if (id == R.id.dlc_remove_ads_buy)
			{
				service.requestPurchase(productId, payLoad);
				ownerDialog.dismiss();
			}
			else if (id == R.id.dlc_remove_ads_later)
			{
				ownerDialog.dismiss();
			}
		}
	}
}
