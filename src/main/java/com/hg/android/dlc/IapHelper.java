/*
 * Runs in-app billing for one Activity and passes its results to registered IapCallbackObserver
 * listeners. onCreate opens the PurchaseDatabase on a timer thread after 50 ms, then on the UI
 * thread creates the BillingService, the Handler and an IapObserver registered with
 * ResponseHandler. Billing responses update mBillingSupported, the pending set mSuccessQueue and
 * the owned set mOwnedItems before the listeners are told. mBillingService, mDatabase, mHandler
 * and mObserver are null until that setup ends, so requestPurchase, onConnect and purge need it to
 * have finished.
 */
package com.hg.android.dlc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.hg.android.Configuration;
import com.hg.android.mg.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class IapHelper
{
	private Activity					mActivity;
	private IapObserver					mObserver;
    BillingService 						mBillingService;
    PurchaseDatabase 					mDatabase;
    Handler 							mHandler;
    /**
     * Written only by IapObserver.onBillingSupported.
     */
    public boolean 						mBillingSupported = false;
	private boolean						mIapAllowed = true;
    /**
     * Product ids with a purchase in flight: added by requestPurchase, removed by any purchase
     * state change or a failing request response.
     */
    HashSet<String> 					mSuccessQueue = new HashSet<String>();
		/**
		 * Cache for isNobillingVersion, holding one of the three BILLING_ constants below.
		 */
		private int							mNoBillingVersion = -1;
	
    /**
     * Filled from the database and by PURCHASED state changes; the shown code only adds entries,
     * so a cancel or refund leaves the id here.
     */
    HashSet<String> 					mOwnedItems = new HashSet<String>();
	
	private ArrayList<IapCallbackObserver>	mCallbackObserver = new ArrayList<IapCallbackObserver>();

	private static final String DEBUG_TAG = "iap";
	private static final boolean DEBUG = false;

	public static final String FEATURE_INAPP_PURCHASE = "inapp.purchase";

	// values for IapHelper.mNoBillingVersion
	private static final int BILLING_UNDEFINED = -1;
	private static final int BILLING_ALLOWED = 0;
	private static final int BILLING_DISABLED = 1;
	
	public interface IapCallbackObserver
	{
		public void onBillingSupported();
		public void onCurrencyChange(int currency);
		public void onBuySuccess(String productId, int quantity, String developerPayload);
		public void onBuyFail(String productId, String developerPayload);
		public void onBuyPending(String productId, String developerPayload);
	}

	public IapHelper(Activity activity)
	{
		mActivity = activity;
		// In-app purchase is allowed only when the configuration defines the feature at all.
		mIapAllowed = (Configuration.getFeature(FEATURE_INAPP_PURCHASE) != null);
	}

	public boolean isNobillingVersion()
	{
		// Worked out once, then the cached answer is returned.
		if (mNoBillingVersion == BILLING_UNDEFINED)
		{
			String name = mActivity.getPackageName();
			int lastPoint = name.lastIndexOf('.');
			if (lastPoint >= 0)
			{
				// The substring keeps the dot, so a package ending in "demo_nobilling" gives
				// ".demo_nobilling", which matches and disables billing whatever the configuration
				// says.
				if (name.substring(lastPoint).contains("nobilling") || Configuration.getFeature(FEATURE_INAPP_PURCHASE) == null)
				{
					mNoBillingVersion = BILLING_DISABLED;
				}
				else
				{
					mNoBillingVersion = BILLING_ALLOWED;
				}
			}
			else if (Configuration.getFeature(FEATURE_INAPP_PURCHASE) == null)
			{
				mNoBillingVersion = BILLING_DISABLED;
			}
			else
			{
				mNoBillingVersion = BILLING_ALLOWED;
			}
		}
		return (mNoBillingVersion == BILLING_DISABLED);
	}

	/* BEGIN LIFECYCLES */

	public void onCreate()
	{
		
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					mDatabase = new PurchaseDatabase(mActivity.getApplicationContext());
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							createPastDatabase();
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		};
		// On a timer thread after 50 ms; if opening the database throws, the exception is
		// swallowed and createPastDatabase never runs.
		new Timer().schedule(task, 50);
	}
	
	void createPastDatabase()
	{
		mBillingService = new BillingService();
		mBillingService.setContext(mActivity.getApplicationContext());
		// Runs on the UI thread here, so this Handler and every Runnable posted to it use the UI
		// thread's looper.
		mHandler = new Handler();
		
		mObserver = new IapObserver(mActivity, mHandler);
		// Registered before the support check so that the answer can reach the observer.
		ResponseHandler.register(mObserver);
		
        // Only a false result is reported at once; otherwise mBillingSupported stays false until
        // the observer is called.
        if (!mBillingService.checkBillingSupported())
        {
			mObserver.onBillingSupported(false);
        }
        Log.i("billing", "Billing started!");
        // Needs mDatabase and mHandler, both set by this point.
        initializeOwnedItems();

	}
	
	public void onStart()
	{
	}
	
	public void onStop()
	{
	}
	
	public void triggerBuySuccess(String productId, int quantity, String developerPayload)
	{
		// Listeners are called in registration order on the caller's thread.
		int n = mCallbackObserver.size();
		for (int i = 0; i < n; i++)
		{
			mCallbackObserver.get(i).onBuySuccess(productId, quantity, developerPayload);
		}
	}
	
	public void triggerBuyFail(String productId, String developerPayload)
	{
		int n = mCallbackObserver.size();
		for (int i = 0; i < n; i++)
		{
			mCallbackObserver.get(i).onBuyFail(productId, developerPayload);
		}
	}
	
	public void triggerBuyUpdate(String productId, String developerPayload)
	{
		int n = mCallbackObserver.size();
		for (int i = 0; i < n; i++)
		{
			mCallbackObserver.get(i).onBuyPending(productId, developerPayload);
		}
	}
	
	public void onConnect()
	{
		if (mIapAllowed)
		{
			ResponseHandler.register(mObserver);
			// Reloads owned items; addAll into a HashSet makes ids already present harmless.
			initializeOwnedItems();
		}
	}
	
	public void onDisconnect()
	{
		if (mIapAllowed)
		{
			ResponseHandler.unregister(mObserver);
		}
	}

	public void purge()
	{
		if (mIapAllowed)
		{
			mDatabase.close();
			mBillingService.unbind();
			ResponseHandler.unregister(mObserver);
		}
	}
	
	public boolean isItemPurchased(String productId)
	{
		return mOwnedItems.contains(productId);
	}

	public boolean isItemQueued(String productId)
	{
		// Reports false whenever billing is unsupported, even if the id is queued.
		if (!mBillingSupported)
		{
			return false;
		}
		else
		{
			return mSuccessQueue.contains(productId);
		}
	}
	
	public boolean requestPurchase(String productId, String developerPayload)
	{
		// A second request for a product already in flight returns false without reaching the
		// billing service. The id is queued before the call and stays queued even when that call
		// returns false, until a response removes it.
		if (mSuccessQueue.contains(productId))
		{
			return false;
		}
		else
		{
			mSuccessQueue.add(productId);
			return mBillingService.requestPurchase(productId, developerPayload);
		}
	}
	
	/* END LIFECYCLES */
	
	/* BEGIN OBSERVING */
	
	private class IapObserver extends PurchaseObserver
	{
		public IapObserver(Activity activity, Handler handler)
		{
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			mBillingSupported = supported;
			if (supported)
			{
				int n = mCallbackObserver.size();
				for (int i = 0; i < n; i++)
				{
					mCallbackObserver.get(i).onBillingSupported();
				}
				// The restore step runs only after billing is confirmed as supported.
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload)
		{
			// Every state, including ones the switch ignores, ends the pending request.
			mSuccessQueue.remove(productId);
			switch (purchaseState)
			{
				case PURCHASED:
				{
					mOwnedItems.add(productId);
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.T_INAPP_THANKS), Toast.LENGTH_LONG).show();
					triggerBuySuccess(productId, quantity, developerPayload);
					break;
				}
				case CANCELED:
				case REFUNDED:
				{
					triggerBuyFail(productId, developerPayload);
					break;
				}
				default:
				{
					break;
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			switch (responseCode)
			{
				case RESULT_OK:
				{
					// RESULT_OK only means the request was accepted, so listeners get a pending
					// event and the id stays queued until onPurchaseStateChange.
					triggerBuyUpdate(request.mProductId, request.mDeveloperPayload);
					break;
				}
				case RESULT_DEVELOPER_ERROR:
				case RESULT_ITEM_UNAVAILABLE:
				case RESULT_USER_CANCELED:
				case RESULT_SERVICE_UNAVAILABLE:
				case RESULT_ERROR:
				case RESULT_BILLING_UNAVAILABLE:
				{
					mSuccessQueue.remove(request.mProductId);
					triggerBuyFail(request.mProductId, request.mDeveloperPayload);
					break;
				}
				default:
				{
					break;
				}
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
		{
			switch (responseCode)
			{
				case RESULT_OK:
				{
					SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE); 
					SharedPreferences.Editor edit = prefs.edit();
					// Stored in this Activity's private preferences, so restoreDatabase skips
					// restoreTransactions on later starts.
					edit.putBoolean("db_initialized", true);
					edit.commit();
					break;
				}
				case RESULT_DEVELOPER_ERROR:
				case RESULT_ERROR:
				case RESULT_BILLING_UNAVAILABLE:
				case RESULT_USER_CANCELED:
				case RESULT_SERVICE_UNAVAILABLE:
				// Any other code leaves the flag unset, so the next supported callback tries the
				// restore again.
				default:
				{
					break;
				}
			}
		}
	}
	
	/* END OBSERVING */
	
	/* BEGIN DATABASE QUERIES */
	
	void restoreDatabase()
	{
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean("db_initialized", false);
		if (!initialized)
		{
			mBillingService.restoreTransactions();
		}
	}

	void initializeOwnedItems()
	{
		Thread initthread = new Thread()
		{
			public void run()
			{
				// The query and the cursor walk run on a new thread; the cursor is closed in
				// finally even if a column lookup throws.
				Cursor cursor = mDatabase.queryAllPurchasedItems();
				if (cursor != null)
				{
					
					final HashSet<String> ownedItems = new HashSet<String>();

					try
					{
						// The "_id" column holds the product id.
						int productIdCol = cursor.getColumnIndexOrThrow("_id");
						while (cursor.moveToNext())
						{
							String productId = cursor.getString(productIdCol);
							ownedItems.add(productId);
						}
					} 
					
					finally
					{
						cursor.close();
					}
					
					// The loaded set is merged on the handler's thread, so mOwnedItems is changed
					// only there.
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mOwnedItems.addAll(ownedItems);
						}
					});
				}
			}
			
		};
		
		initthread.start();
	}

	/* END DATABASE QUERIES */

	public boolean isIapAllowed()
	{
		// Needs both the configured feature and a positive billing support answer.
		return mIapAllowed && mBillingSupported;
	}

	public void registerObserver(IapCallbackObserver marketObserver)
	{
		// A listener that is already registered is not added twice, so it is never called twice
		// for one event.
		if (! mCallbackObserver.contains(marketObserver))
		{
			mCallbackObserver.add(marketObserver);
		}
	}
	
	public void unregisterObserver(IapCallbackObserver marketObserver)
	{
		mCallbackObserver.remove(marketObserver);
	}

}
