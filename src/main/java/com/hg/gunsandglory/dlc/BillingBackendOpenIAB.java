/*
 * Adapts the OpenIAB helper to the BillingBackend contract for one game module and one preferred
 * store. The constructor configures and builds the helper, and init starts its setup; the setup
 * listener then sets mIsInitialized and mIsPurchaseAvailable, which isBillingSupported and
 * requestPurchase depend on. Each public request runs on the UI thread, and its result returns
 * through an inner listener class. That class turns helper results into fire* calls on every
 * registered observer, tagged with mModuleIdentifier. mItemData, filled by registerItem, decides
 * which SKUs are queried and which purchases get consumed after buying or restoring.
 */
package com.hg.gunsandglory.dlc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hg.gunsandglory.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;
import org.onepf.oms.util.Logger;

public class BillingBackendOpenIAB implements BillingBackend
{
	public static final boolean DEBUG_ENABLED = false;
	public static final String LOG_TAG = "BillingBackendOpenIAB";
	public static final String DEVELOPMENT_KEY_APPLAND = "NONE";
	public static final String DEVELOPMENT_KEY_GOOGLE = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public static final String DEVELOPMENT_KEY_YANDEX = "NONE";
	public static final String STORE_NAME_AMAZON = "com.amazon.apps";
	public static final String STORE_NAME_APPLAND = "Appland"; 
	public static final String STORE_NAME_GOOGLE = "com.google.play";
	public static final String STORE_NAME_YANDEX = "com.yandex.store";
	
	/**
	 * Every callback receives the module identifier; extras carry the developer payload of the
	 * purchase, or the payload requested when a purchase fails before launching.
	 */
	public static interface BillingObserver
	{
		public abstract void onCompleteTransaction(String moduleIdentifier, String item, String extras);

		public abstract void onFailedTransaction(String moduleIdentifier,
				String item, int errorCode, String extras);

		public abstract void onInAppPurchaseSupported(String moduleIdentifier,
				boolean isSupported);

		public abstract void onReceivedItemInformation(String moduleIdentifier,
				String item, String description, String price);

		public abstract void onReceivedItemInformationFinished(
				String moduleIdentifier);

		public abstract void onRestoreTransaction(String moduleIdentifier,
				String item, String extras);

		public abstract void onRestoreTransactionFinished(String moduleIdentifier);
	}

	/**
	 * Pairs the store name handed to OpenIAB with the key used for purchase verification; an empty
	 * key, as for AMAZON, makes the constructor switch verification off.
	 */
	public static enum Store 
	{
		AMAZON(STORE_NAME_AMAZON, ""),
		APPLAND(STORE_NAME_APPLAND, DEVELOPMENT_KEY_APPLAND),
		GOOGLE(STORE_NAME_GOOGLE, DEVELOPMENT_KEY_GOOGLE),
		YANDEX(STORE_NAME_YANDEX, DEVELOPMENT_KEY_YANDEX);
		
		private String devKey;
		private String name;

		private Store(String storeName, String devKey)
		{
			this.name = storeName;
			this.devKey = devKey;
		}
		
		public String getDevKey()
		{
			return this.devKey;
		}
		
		public String getName()
		{
			return this.name;
		}
	}
	
	/**
	 * mIsInitialized is set even when setup fails, so later isBillingSupported calls answer false
	 * at once instead of waiting. A null result counts as unsupported.
	 */
	private class IabSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener
	{
	    public void onIabSetupFinished(IabResult result) 
	    {
	        mIsPurchaseAvailable = result == null ? false : result.isSuccess();
            mIsInitialized = true;

            // Answers an isBillingSupported call made before setup ended, and clears the flag so
            // it is answered only once.
            if (mHasPendingPurchaseAvailableRequest)
            {
            	mHasPendingPurchaseAvailableRequest = false;
            	fireOnInAppPurchaseSupported(mModuleIdentifier, mIsPurchaseAvailable);
            }
	    }
	}

	/**
	 * Remembers the requested SKU because the result may come with no Purchase, and failures must
	 * still name the item.
	 */
	private class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener 
	{
	    private String mItemIdentifier;

		PurchaseFinishedListener(String itemIdentifier) 
		{
	        mItemIdentifier = itemIdentifier;
	    }
	    
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	    	if(result == null)
	    	{
	    		// A null result is reported as ERROR_UNKNOWN; the payload is read only when a
	    		// purchase object exists.
	    		fireOnFailedTransaction(mModuleIdentifier, mItemIdentifier, ERROR_UNKNOWN, purchase != null ? purchase.getDeveloperPayload() : null);
	    	}
	    	else
	    	{
	    		int errorCode = result.getResponse();
		        if (errorCode == IabHelper.BILLING_RESPONSE_RESULT_OK && !result.isFailure()) 
		        {
		        	// Consumable items are consumed first, so completion is reported only after
		        	// consumption succeeds; a failed consume becomes ERROR_UNKNOWN, using the SKU
		        	// of the consumed purchase.
		        	if(isConsumableItem(purchase))
		        	{
		        		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
		        		{
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result)
							{
								if(result.isFailure())
								{
									fireOnFailedTransaction(mModuleIdentifier, purchase.getSku(), ERROR_UNKNOWN, purchase.getDeveloperPayload());
								}
								else
								{
									fireOnCompleteTransaction(mModuleIdentifier, purchase.getSku(), purchase.getDeveloperPayload());
								}
							}
		        		});
		        	}
		        	else
		        	{
		        		fireOnCompleteTransaction(mModuleIdentifier, mItemIdentifier, purchase.getDeveloperPayload());
		        	}
		        } 
		        else 
		        {
		        	// Only three store responses get their own code: for example, USER_CANCELED
		        	// yields ERROR_USER_CANCELED (1), while any other response stays ERROR_UNKNOWN
		        	// (8).
		        	int errorType = ERROR_UNKNOWN;
		        	if(errorCode == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED)
		        	{
		        		errorType = ERROR_USER_CANCELED;
		        	}
		        	else if(errorCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE)
		        	{
		        		errorType = ERROR_ITEM_UNAVAILABLE;
		        	}
		        	else if(errorCode == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
		        	{
		        		errorType = ERROR_ITEM_ALREADY_OWNED;
		        	}
		        	
	        		fireOnFailedTransaction(mModuleIdentifier, mItemIdentifier, errorType, purchase != null ? purchase.getDeveloperPayload() : null);
		        }
	    	}
	    }
	}	

	/**
	 * On failure only the finished callback fires. On success, each SKU in the inventory is
	 * reported once with its title as description, followed by one finished callback.
	 */
	private class QueryItemInformationListener implements IabHelper.QueryInventoryFinishedListener
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if(result.isFailure() )
			{
				fireOnReceivedItemInformationFinished(mModuleIdentifier);
			}
			else
			{
				Map<String, SkuDetails> detailsMap = inventory.getSkuMap();
				
				Set<String> keys = detailsMap.keySet();
				for(String key : keys)
				{
					SkuDetails details = inventory.getSkuDetails(key);
					String id = details.getSku();
					String price = details.getPrice();
					String description = details.getTitle();
					
					fireOnReceivedItemInformation(mModuleIdentifier, id, description, price);
				}
				
				fireOnReceivedItemInformationFinished(mModuleIdentifier);
			}
		}
	}

	/**
	 * When the query fails, no observer is called at all, not even onRestoreTransactionFinished.
	 */
	private class RestoreTransactionListener implements IabHelper.QueryInventoryFinishedListener
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if(!result.isFailure())
			{
				List<Purchase> list = inventory.getAllPurchases();

				for(Purchase purchase : list) 
				{
					// Consumable purchases are consumed before being reported; because consumption
					// is asynchronous, the finished callback below may reach observers before
					// these restore callbacks.
					if(isConsumableItem(purchase))
					{
						mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
		        		{
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result)
							{
								if(result.isFailure())
								{
									fireOnFailedTransaction(mModuleIdentifier, purchase.getSku(), ERROR_UNKNOWN, purchase.getDeveloperPayload());
								}
								else
								{
									fireOnRestoreTransaction(mModuleIdentifier, purchase.getSku(), purchase.getDeveloperPayload());
								}
							}
		        		});
					}
					else
					{
						fireOnRestoreTransaction(mModuleIdentifier, purchase.getSku(), purchase.getDeveloperPayload());
					}
				}

				fireOnRestoreItemInformationFinished(mModuleIdentifier);
			}
		}
	}

	/**
	 * Observers are kept in registration order without duplicates; every fire method calls them in
	 * that order.
	 */
	protected final List<BillingObserver> mObservers;
	protected final Activity mActivity;
	protected final OpenIabHelper mHelper;
	protected final String mModuleIdentifier;
	/**
	 * Maps each registered SKU to its consumable flag; its keys are also the SKU list for
	 * item-information queries.
	 */
	protected final Map<String, Boolean> mItemData;
	protected boolean mIsPurchaseAvailable;
	/**
	 * Set when isBillingSupported is called before setup has finished, and cleared once the setup
	 * listener answers it.
	 */
	protected boolean mHasPendingPurchaseAvailableRequest;
	protected boolean mIsInitialized;

	public BillingBackendOpenIAB(Activity activity, String moduleIdentifier, Store preferredStore)
	{
		mActivity = activity;
		mModuleIdentifier = moduleIdentifier;
		mItemData = new HashMap<String, Boolean>();
		mObservers = new ArrayList<BillingBackendOpenIAB.BillingObserver>();
		
		if(!DEBUG_ENABLED)
		{
			Logger.setLoggable(false);
		}
		
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
		// search strategy: installer first, then best fit
		builder.setStoreSearchStrategy(2);
		// The preferred store is added as the only available store as well as the preferred one.
		builder.addAvailableStoreNames(preferredStore.getName());
		builder.addPreferredStoreName(preferredStore.getName());
		builder.setCheckInventory(true);
		// Verification needs both a store name and a key; if either is empty, mode 1 is chosen and
		// no key is added.
		if(TextUtils.isEmpty(preferredStore.getName()) || TextUtils.isEmpty(preferredStore.getDevKey()))
		{
			// no key for this store: skip purchase verification
			builder.setVerifyMode(1);
		}
		else
		{
			// verify every purchase against the store key
			builder.setVerifyMode(0);
			builder.addStoreKey(preferredStore.getName(), preferredStore.getDevKey());
		}
		
		mHelper = new OpenIabHelper(mActivity, builder.build());
	}
	
	@Override
	public void dispose()
	{
		if(mHelper != null)
		{
        	mHelper.dispose();
		}
	}
	
	/**
	 * Each fire method walks the observer list by index, with the size read once before the loop.
	 */
	protected void fireOnCompleteTransaction(String moduleIdentifier, String item, String extras)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onCompleteTransaction(moduleIdentifier, item, extras);
		}
	}
	
	protected void fireOnFailedTransaction(String moduleIdentifier, String item, int errorCode, String extras)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onFailedTransaction(moduleIdentifier, item, errorCode, extras);
		}
	}
	
	protected void fireOnInAppPurchaseSupported(String moduleIdentifier, boolean supported)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onInAppPurchaseSupported(moduleIdentifier, supported);
		}
	}
	
	protected void fireOnReceivedItemInformation(String moduleIdentifier, String item, String description, String price)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onReceivedItemInformation(moduleIdentifier, item, description, price);
		}
	}
	
	protected void fireOnReceivedItemInformationFinished(String moduleIdentifier)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onReceivedItemInformationFinished(moduleIdentifier);
		}
	}
	
	protected void fireOnRestoreItemInformationFinished(String moduleIdentifier)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onRestoreTransactionFinished(moduleIdentifier);
		}
	}
	
	protected void fireOnRestoreTransaction(String moduleIdentifier, String item, String extras)
	{
		for(int i = 0, n = mObservers.size(); i < n; ++i)
		{
			mObservers.get(i).onRestoreTransaction(moduleIdentifier, item, extras);
		}
	}
	
	@Override
	public void init()
	{
		// Must run before purchases can succeed: until the setup listener runs,
		// mIsPurchaseAvailable stays false.
		mActivity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	mHelper.startSetup(new IabSetupFinishedListener());
            }
        });
	}
	
	@Override
	public void isBillingSupported()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run()
            {
            	// Before setup ends, the answer is deferred; the setup listener sends it later
            	// with the real availability.
            	if (mIsInitialized)
    			{
            		fireOnInAppPurchaseSupported(mModuleIdentifier, mIsPurchaseAvailable);
                }
    			else
    			{
    				mHasPendingPurchaseAvailableRequest = true;
    			}
            }
        });
	}
	
	/**
	 * SKUs never passed to registerItem count as not consumable, so such purchases are reported
	 * without consuming them.
	 */
	protected boolean isConsumableItem(Purchase purchase)
	{
		return mItemData.containsKey(purchase.getSku()) ? mItemData.get(purchase.getSku()) : false;
	}
	
	/**
	 * The hosting activity must forward its results here so the helper can finish the purchase
	 * flow and invoke PurchaseFinishedListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registering the same SKU again overwrites its consumable flag. The store SKU is only tested
	 * for null before the mapping is added to SkuManager.
	 */
	@Override
	public void registerItem(String sku, boolean consumable, String storeSku)
	{
		mItemData.put(sku, consumable);
		
		if(storeSku != null)
		{
			SkuManager.getInstance().mapSku(sku, GameActivity.STORE.getName(), sku);
		}
	}
	
	/**
	 * Returns false for an observer already registered, otherwise the result of adding it.
	 */
	@Override
	public boolean registerObserver(BillingObserver observer)
	{
		if(mObservers.contains(observer))
		{
			return false;
		}
		else
		{
			return mObservers.add(observer);
		}
	}

	@Override
	public void requestItemInformation()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Asks for details of every registered SKU; with none registered the list passed
            	// is empty.
            	mHelper.queryInventoryAsync(true, new ArrayList<String>(mItemData.keySet()), new QueryItemInformationListener());
            }
        });
	}
	
	@Override
	public void requestPurchase(final String itemIdentifier, final String item)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// If purchases are unavailable, including when setup has not finished, or
            	// launching throws IllegalStateException, observers get ERROR_DEVELOPER_ERROR with
            	// the requested payload as extras.
            	try
            	{
            		if(!mIsPurchaseAvailable)
            		{
            			throw new IllegalStateException();
            		}

            		// The item argument is sent as the developer payload, which comes back as
            		// extras on completion.
            		mHelper.launchPurchaseFlow(mActivity, itemIdentifier, REQUEST_CODE, new PurchaseFinishedListener(itemIdentifier), item);
            	}
            	catch(IllegalStateException ex)
            	{
            		fireOnFailedTransaction(mModuleIdentifier, itemIdentifier, ERROR_DEVELOPER_ERROR, item);
            	}
            }
        });
		}

	@Override
	public void requestRestoreTransactions()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Queries owned purchases without item details; results arrive in
            	// RestoreTransactionListener.
            	mHelper.queryInventoryAsync(new RestoreTransactionListener());
            }
        });
	}
	
	@Override
	public boolean unRegisterObserver(BillingObserver observer)
	{
		// Returns whether the observer had been registered.
		return mObservers.remove(observer);
	}
}
