package com.hg.gunsandglory.ads;

import android.util.Log;

import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.hg.gunsandglory.GunsAndGloryApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Interstitial backend to provide support for admob interstitials via the google play services.
 */
public class InterstitialBackendAdmob extends AdListener
{
    /**
     * The application identifier of the application.
     */
    public static final String BACKEND_KEY_APPLICATION_IDENTIFIER   = "admob.application.identifier";
    
    /**
     * Enables debug logs if set.
     */
    public static final String BACKEND_KEY_DEBUG_LOGS = "admob.debug.logs";
    
    /**
     * Set this to true to use the DFP (double click for publisher) interstitial.
     */
    public static final String BACKEND_KEY_USE_DFP = "admob.use.dfp";
        
    /**
     * Test devices which gets test ad's. Semicolon separated device ids.
     */
    public static final String BACKEND_KEY_TEST_DEVICES = "admob.test.devices";

    /**
     * Logs appear only when admob.debug.logs is set, except errors from the constructor.
     */
    private static String LOG_TAG = "InterstitialBackend-Admob";

    /**
     * The interstitial view, the view will be created only when an interstitial is requested.
     */
    private volatile InterstitialView mInterstitialView; // Null if not in use
    
    /**
     * Set to true if the current interstitial is ready.
     */
    private volatile boolean mHasAd;
    
    /**
     * Specifies if the request call is pending.
     */
    private boolean mHasPendingRequest;
    
    /**
     * Sets the debug flag, if true more logs are created.
     */
    private final boolean mEnableDebugLogs;
    
    /** 
     * Set to true to use the DFP (double click for publisher) interstitial.
     */
    private final boolean mUseDfp;
    
    /**
     * The application identifier of the application.
     */
    private final String mApplicationIdentifier;
    
    /* The test device ids, read from the semicolon-separated test devices setting. */
    private final Set<String> mTestDevices;
    
    /**
     * The interstitial listener reference to perform callbacks.
     */
    private IInterstitialListener mInterstitialListener;
    
    /**
     * Constructs the backend, provide a interstitial listener to receive callbacks.
     * 
     * @param interstitialListener The interstitial listener to perform callbacks to,
     *                             must not be null.
     * @param backendConfiguration The backend configuration with the backends properties.
     */
    public InterstitialBackendAdmob(IInterstitialListener interstitialListener, HashMap<String, String> backendConfiguration)
    {
        mInterstitialListener = interstitialListener;
        
        // load plugin properties for the admob backend from the configuration parameter
        mEnableDebugLogs = GunsAndGloryApp.getBooleanProperty(BACKEND_KEY_DEBUG_LOGS, backendConfiguration, false);
        mUseDfp = GunsAndGloryApp.getBooleanProperty(BACKEND_KEY_USE_DFP, backendConfiguration, false);
        mApplicationIdentifier = GunsAndGloryApp.getStringProperty(BACKEND_KEY_APPLICATION_IDENTIFIER, backendConfiguration, null);
        mTestDevices = readTestDevices(backendConfiguration);
        
        // Init members
        mHasAd = false;
        mInterstitialView = null;
        mHasPendingRequest = false;
        
        // check if the plugin was correctly configured
        if (mApplicationIdentifier == null)
        {
            Log.e(LOG_TAG, "InterstitialBackend-Admob(): ctor()");
            Log.e(LOG_TAG, "    ERROR creating the plugin");
            if (mApplicationIdentifier == null)
            {
                Log.e(LOG_TAG, "    Missing application identifier, use " + BACKEND_KEY_APPLICATION_IDENTIFIER + " to set a valid identifier");
            }
            // Only a missing application identifier makes construction fail.
            throw new IllegalArgumentException("Failed to create InterstitialBackend-Admob");
        }
    }

    /**
     * The test devices of the configuration, for the interstitial and the banner.
     */
    static Set<String> readTestDevices(HashMap<String, String> backendConfiguration)
    {
        Set<String> testDevices = new HashSet<String>();
        // The emulator is always a test device, along with any ids from the configuration.
        testDevices.add(AdRequest.TEST_EMULATOR);
        final String devices = GunsAndGloryApp.getStringProperty(BACKEND_KEY_TEST_DEVICES, backendConfiguration, null);
        if (devices != null) {
        	// Each piece is added as it is, so an empty piece like one from a trailing ";" becomes
        	// an empty id.
        	final String devicesArray[] = devices.split(";");
        	if (devicesArray != null) {
        		for (int i = 0; i < devicesArray.length; i++) {
        			testDevices.add(devicesArray[i]);
        		}
        	}
        }
        return testDevices;
    }

    public void dispose() {
    	if(mEnableDebugLogs)
            Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): dispose()");
	}

	public void init() {
    	if(mEnableDebugLogs) {
            Log.i(LOG_TAG, "InterstitialBackend-Admob(): init()");
            Log.i(LOG_TAG, "    Application Identifier: " + mApplicationIdentifier);
            Log.i(LOG_TAG, "    DFP enabled: " + ( mUseDfp ? "true" : "false" ));
    	}
	}

	public boolean isInterstitialReady() {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): isInterstitialReady()");
		}
		// Reports readiness from the loaded flag, not from the SDK's own isLoaded.
		return mHasAd && (mInterstitialView != null);
	}

	@Override
	public void onAdClosed() {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): onAdClosed()");
		}
		// Also called by showInterstitial when nothing can be shown, so listeners get one dismiss
		// path.
		mInterstitialListener.onInterstitialDismissed();	
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): onAdFailedToLoad()");
            Log.i(LOG_TAG, "    Error Code: "+ errorCode);
		}
		mHasAd = false;
		// The failed view is dropped so the next request creates a new one.
		mInterstitialView = null;
		mHasPendingRequest = false;
		mInterstitialListener.onFailedToReceiveInterstitial(errorCode);
	}

	@Override
	public void onAdLeftApplication() {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): onAdLeftApplication()");
		}
		mInterstitialListener.onLeaveApplication();
	}

	@Override
	public void onAdLoaded() {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): onAdLoaded()");
		}
		mHasAd = true;
		mHasPendingRequest = false;
		mInterstitialListener.onInterstitialReceived();
	}

	@Override
	public void onAdOpened() {
		if (mEnableDebugLogs) {
			Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): onAdOpened()");
		}
		mInterstitialListener.onPresentInterstitial();
	}

	public void requestInterstitial() {
		if(mEnableDebugLogs) {
            Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): requestInterstitial()");
    	}
		// While a load is pending, more requests do nothing; onAdLoaded or onAdFailedToLoad clears
		// it.
		if (!mHasPendingRequest) {
			if(mHasAd && mInterstitialView != null) {
				// An ad already loaded is reported again without a new network request.
				mInterstitialListener.onInterstitialReceived();
			} else {
				mHasAd = false;
				mHasPendingRequest = true;
				// A new view for each load; this object handles its callbacks.
				mInterstitialView = new InterstitialView(mUseDfp, mApplicationIdentifier, mTestDevices);
				mInterstitialView.setAdListener(this);
				mInterstitialView.loadRequest();
			}
		}		
	}

	public void showInterstitial() {
		if(mEnableDebugLogs) {
            Log.i(LOG_TAG, "InterstitialBackendAdmob-Admob(): showInterstitial()");
    	}
		if(mHasAd && mInterstitialView != null && mInterstitialView.isReady()) {
			mInterstitialView.show();
			// An interstitial shows once, so it is dropped and the next request loads a new one.
			mInterstitialView = null;
			mHasAd = false;
		} else {
			// Tells the caller it is dismissed right away, so flow continues when no ad is ready.
			mInterstitialListener.onInterstitialDismissed();
		}			
	}

}
