package com.hg.android.mg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An activity for displaying a webview of the MoreGames portal.
 * <p>
 * Maintained on AndroidManifest.xml of this project.
 * </p>
 * <p>
 * This embedded web page will contain up to some more games.
 * </p>
 * @see MoreGamesCacheUpdater
 */
public class MoreGamesWebActivity extends Activity {

    // tags
    public static final String TAG = "MoreGames";
    /**
     * Lives under getCacheDir(), which the system may clear. isCacheAvailable then returns false
     * until the updater rebuilds the directory on a later zip start.
     */
    public static final String CACHE_SUBDIR = "moregames";

    // webview
    private WebView webView;
    
    // first time the activity is resumed
    private boolean mJustStarted = true;

    // extended listener
    private MoreGamesActivityListener mgListener;

    /**
     * Check if device is Sony Ericsson XPeria Play
     * @return True if the device is XPeria Play
     */
    public static boolean is_SonyEricsson_XPeriaPlay() {
        boolean deviceIsXPeria = false;
        try {
            // Both the device prefix and the manufacturer must match. Any exception, such as one
            // from a null build field, yields false.
            if (Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson")) {
                deviceIsXPeria = true;
            }
        } catch (Exception ex) {
        }
        return deviceIsXPeria;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// set the orientation to the orientation of the cached source html file, but on the XPeria Play, switch to landscape, for the xperia play specific hardware buttons
	boolean bSourceIsPortrait = false;
	// This XPeria-plus-landscape test recurs for the button image, the button id, the webview rule
	// and in onWebviewButton. All copies must stay in agreement.
	String strXPeriaRequestedOrientation = getString(R.string.xperiaplay_moregames_webview_activity_orientation);
	if (is_SonyEricsson_XPeriaPlay() && "landscape".equals(strXPeriaRequestedOrientation)) {
	    // if this is a XPeria Play, and the orientation for the menu is landscape, then we always show landscape on XPeria Play devices
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	} else if (isCacheAvailable()) {
	    // Reached only when the cached index.html exists. Otherwise no orientation is requested
	    // and bSourceIsPortrait stays false, so the button is sized and placed in landscape form.
	    String requestedOrientation = getString(R.string.moregames_webview_source_orientation);
	    if ("portrait".equals(requestedOrientation)) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bSourceIsPortrait = true;
	    } else if ("landscape".equals(requestedOrientation)) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else {
		// Unknown values are treated as portrait.
		Log.w(TAG, "Unknown orientation: " + requestedOrientation);
		bSourceIsPortrait = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}

	// Volume keys adjust the music stream while this activity is in front.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	// listen the activity
	String className = getResources().getString(R.string.moregames_webview_activity_listener);
	// "none" disables the listener. Any other value must name a class with an accessible
	// no-argument constructor. Each caught failure leaves mgListener null, and the activity
	// continues without it.
	if (!"none".equals(className)) {
	    // load class by given name - implements MoreGamesActivityListener
	    try {
		mgListener = (MoreGamesActivityListener) Class.forName(className).newInstance();
	    } catch (ClassCastException cce) {
		// class defined by moregames_webview_activity_listener configuration doesn't implement MoreGamesActivityListener
		mgListener = null;
		Log.e(TAG, "The listener defined by moregames_webview_activity_listener must implement MoreGamesActivityListener or set to none", cce);
	    } catch (ClassNotFoundException cnfe) {
		mgListener = null;
		Log.e(TAG, "Cannot find listener class: " + className, cnfe);
	    } catch (IllegalAccessException iae) {
		mgListener = null;
		Log.e(TAG, "Cannot access listener class: " + className, iae);
	    } catch (InstantiationException ie) {
		mgListener = null;
		Log.e(TAG, "Cannot create listener class instance (Classname: " + className + ")", ie);
	    }
	}

	// read configuration if not yet loaded
	if (Configuration.getConfiguration() == null) {
	    // Must run before hasMoreGamesIntro below, which reads the configuration.
	    Configuration.init(this);
	}

	// do NOT show more games button if there is no more games intro
	if (!MoreGames.hasMoreGamesIntro()) {
	    // hide me
	    onWebviewButton(null);
	} else {
	    // new layout
	    RelativeLayout relativeLayout = new RelativeLayout(this);
	    RelativeLayout.LayoutParams relativeLayoutParams = new
	    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    relativeLayout.setLayoutParams(relativeLayoutParams);

	    // more games button
	    ImageButton button = new ImageButton(this);

	    // set more games button background image - depending on the device, the layout is different in portrait or landscape
	    Drawable buttonBackgroundImage = null;
	    if (is_SonyEricsson_XPeriaPlay() && "landscape".equals(strXPeriaRequestedOrientation)) {
		buttonBackgroundImage = getResources().getDrawable(R.drawable.land_moregames_button);
	    } else {
		buttonBackgroundImage = getResources().getDrawable(R.drawable.moregames_button);
	    }

	    // we adjust the size of the moregames button to our screen, so we dynamically create those layout parameters depending on screen size
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // set according to orientation
	    int newButtonWidth;
	    int newButtonHeight;
	    if (bSourceIsPortrait) {
		// Taking min and max makes the result independent of which side the display currently
		// reports as width.
		newButtonWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		newButtonHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    } else {
		newButtonWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		newButtonHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    }
	    RelativeLayout.LayoutParams imageButtonLayoutParams = null;
	    // The button keeps the drawable's aspect ratio. Portrait: a 480x800 screen and a 320x60
	    // image give 480 x round(60*480/320) = 480x90. Landscape: a 100x320 image gives
	    // round(100*480/320) = 150 x 480. The product is taken in int before the float cast.
	    if (bSourceIsPortrait) {
		// use portrait, set width to screen width
		imageButtonLayoutParams = new RelativeLayout.LayoutParams(newButtonWidth, Math.round(((float)(buttonBackgroundImage.getIntrinsicHeight() * newButtonWidth) / buttonBackgroundImage.getIntrinsicWidth())));
	    } else {
		// use landscape, set height to screen height
		imageButtonLayoutParams = new RelativeLayout.LayoutParams(Math.round(((float)(buttonBackgroundImage.getIntrinsicWidth() * newButtonHeight) / buttonBackgroundImage.getIntrinsicHeight())), newButtonHeight);
		// and align to right
		imageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    }

	    // set layout according to device type and orientation
	    if (is_SonyEricsson_XPeriaPlay() && "landscape".equals(strXPeriaRequestedOrientation)) {
		// special XPeria Play version
		button.setId(R.id.land_moregames_button);
	    } else {
		// default version
		button.setId(R.id.moregames_button);
	    }
	    // set moregames button size depending on background and button size
	    button.setLayoutParams(imageButtonLayoutParams);
	    // set background
	    button.setBackgroundDrawable(buttonBackgroundImage);
	    // The button leads to the game, the same as when no intro is configured.
	    button.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
		    // leave the intro and start the game
		    onWebviewButton(view);
		}
	    });
	    // The button gets its id before being added, so the webview rule below can anchor to it.
	    relativeLayout.addView(button);

	    // webview
	    webView = new WebView(this);
	    RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    // The anchor id must match the id chosen for the button above, which uses the same
	    // condition.
	    if (is_SonyEricsson_XPeriaPlay() && "landscape".equals(strXPeriaRequestedOrientation)) {
		// xperia play landscape version
		webviewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.land_moregames_button);
	    } else if (bSourceIsPortrait) {
		webviewLayoutParams.addRule(RelativeLayout.BELOW, R.id.moregames_button);
	    } else {
		webviewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.moregames_button);
	    }
	    webView.setLayoutParams(webviewLayoutParams);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setVerticalScrollbarOverlay(true);
	    webView.setHorizontalScrollbarOverlay(true);
	    webView.setWebViewClient(new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		    // in case of error show the description only (by given webview)
		    Toast.makeText(MoreGamesWebActivity.this, description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    boolean ok = false;

		    // do nothing with local files
		    if (url==null || !url.startsWith("file://")) {
			// track event and page
			if (Configuration.getFeature("google.analytics") != null) {
			    // track google analytics event - continue even in problem case
			    String pageView = url;
			    // A null URL is tracked as an empty page name. Analytics failures are ignored, so
			    // navigation still proceeds.
			    if (pageView == null) {
				pageView = "";
			    }
			    try {
				GoogleAnalyticsTracker.getInstance().trackPageView(pageView);
				GoogleAnalyticsTracker.getInstance().trackEvent(MoreGames.ANALYTICS_CATEGORY_MG, MoreGames.ANALYTICS_ACTION_MG_TAP, pageView, 0);
			    } catch (Exception e) {
			    }
			}

			// Every non-file URL is handed to another app instead of loading in place.
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// need Intent.FLAG_ACTIVITY_NEW_TASK for calling out of an Application
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
			    // browse using FLAG_ACTIVITY_NEW_TASK
			    startActivity(webIntent);
			    ok = true;
			} catch (ActivityNotFoundException anfe) {
			    try {
				// no market app: open market links as http links instead
				if (url != null && url.startsWith("market://")) {
				    String httpUrl = url.replace("market://", "http://");
				    Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
				    // need Intent.FLAG_ACTIVITY_NEW_TASK for calling out of an Application
				    httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				    startActivity(httpIntent);
				    ok = true;
				}
			    } catch (ActivityNotFoundException anfe2) {
				// http intent will cause an error if there is no such handler
			    }
			}
		    }

		    // true tells the WebView the URL was handled elsewhere. false when no app took it, so
		    // the view loads it itself.
		    return ok;
		}
	    });
	    relativeLayout.addView(webView);

	    // set the current layout
	    setContentView(relativeLayout);

	    // load URL, if user interaction is allowed or no listener
	    boolean eventConsumed = false;
	    // A listener returning true from onCreate skips all URL loading, including the cache
	    // refresh.
	    if (mgListener != null) {
		try {
		    eventConsumed = mgListener.onCreate(webView);
		} catch (Exception e) {
		    Log.e(TAG, "Error in MoreGamesActivityListener:onCreate(), continue normal processing", e);
		    eventConsumed = false;
		}
	    }

	    if (!eventConsumed) {
		// no event consumed by listener
		// default url from resources
		String moreGamesUrl = getResources().getString(R.string.moregames_webview_url_prefix, this.getPackageName());
		// featured url from hg configuration
		String url = Configuration.getFeatureConfigString(MoreGames.FEATURE_MOREGAMES_INTRO, MoreGames.FEATURE_MOREGAMES_ATTR_URL);
		if (url != null) {
		    // The configured url is a format string that receives the package name. For example, a
		    // value ending in %s.zip with package com.example.game ends in com.example.game.zip. A
		    // % not meant as a specifier must be written %%.
		    moreGamesUrl = String.format(Locale.US, url,
			    this.getPackageName());
		}
		// The suffix test ignores case, so .ZIP also uses the cache. The updater starts in both
		// outcomes, so a start without a valid cache still fills it for the next launch; this view
		// is not reloaded after the update.
		if (moreGamesUrl.toLowerCase().endsWith(".zip")) {
		    // if the url ends with .zip then open the moregames from cache
		    if (!loadWebViewWithCache()) {
			// load web view failed:
			// no valid cache to display
			// jump to the game activity
			onWebviewButton(null);
		    }
		    // cache data when MoreGamesWebActivity is created
		    new MoreGamesCacheUpdater(moreGamesUrl).start();
		} else {
		    // if the url does not end with .zip then open a normal URL using the moregames webview
		    loadWebViewWithUrl(moreGamesUrl);
		}
	    }
	}
    }

    @Override
    protected void onStart() {
	super.onStart();
	// Reset on every start so onResume tracks the intro page once per start, not on resumes that
	// follow only a pause.
	mJustStarted = true;
    }

    @Override
    protected void onResume() {
	super.onResume();
	if (mJustStarted) {
	    mJustStarted = false;
	    // track google analytics event - continue even in problem case
	    if (Configuration.getFeature("google.analytics") != null) {
		// if there is an google analytics feature, then track this page view
		try {
		    GoogleAnalyticsTracker.getInstance().trackPageView(MoreGames.ANALYTICS_PAGE_INTRO);
		} catch (Exception e) {
		}
	    }
	}
    }

    /**
     * @return true if a cache file exists
     */
    private boolean isCacheAvailable() {
	boolean cacheIsAvailable = false;

	// Only index.html counts. A cache with other files but no index.html is treated as missing.
	File moreGamesIndexHtmlFile = new File(getMoreGamesCacheDir(), "index.html");
	if (moreGamesIndexHtmlFile.exists()) {
	    cacheIsAvailable = true;
	}

	return cacheIsAvailable;
    }

    /**
     * Loads the webview with a given URL
     * @param startUrl The URL to load
     * @return True if loading was possible
     */
    private boolean loadWebViewWithUrl(String startUrl) {
	// load web page from url
	webView.loadUrl(startUrl);

	return true;
    }

    /**
     * If a cache exists, load the most recent cache
     * @return True if loading was possible
     */
    private boolean loadWebViewWithCache() {

	boolean success = false; // default state is no success

	// only do this if a cache exists
	if (isCacheAvailable()) {

	    // redirect url to origin package name index.html
	    String redirectUrl = "index.html?source=" + this.getPackageName();
	    // Relative URLs, such as the redirect target and back.gif, resolve against this directory.
	    String baseUrl = "file://" + getMoreGamesCacheDir() + "/";

	    // content of page for redirection and background image
	    String dataWithRedirectAndBackground = "<html><head><meta http-equiv=\"refresh\" content=\"0 ; URL=" + redirectUrl + "\"></head><body style=\"background-image: url('back.gif');\"></body></html>";

	    // load web page using data with redirect and images from the cache dir
	    webView.loadDataWithBaseURL(baseUrl, dataWithRedirectAndBackground, "text/html", "UTF-8", null);

	    // done
	    success = true;
	}

	return success;
    }

    /**
     * Play the game.
     * @param view The view whose button was clicked
     */
    private void onWebviewButton(View view) {
	// Called with a null view from onCreate when no intro is configured or no cache could be
	// shown.
	boolean eventConsumed = false;
	if (mgListener != null) {
	    // listener will act on game call
	    try {
		// A listener returning true takes over. This method then neither starts the game nor
		// finishes.
		eventConsumed = mgListener.onWebviewButton(this);
	    } catch (Exception e) {
	    	Log.e(TAG, "Error in MoreGamesActivityListener:onWebviewButton(), continue normal processing", e);
	    	eventConsumed= false;
	    }
	}

	if (!eventConsumed) {
	    // no listener or listener did not consume
	    String gameClass = getResources().getString(R.string.moregames_webview_game_activity_class);
	    try {

		// The game orientation is requested on this activity before the intent starts, using the
		// same XPeria rule as onCreate.
		String strXPeriaRequestedOrientation = getString(R.string.xperiaplay_moregames_webview_activity_orientation);
		if (is_SonyEricsson_XPeriaPlay() && "landscape".equals(strXPeriaRequestedOrientation)) {
		    // if this is a XPeria Play, and the orientation for the menu is landscape, then we always show landscape on XPeria Play devices
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
		    String requestedOrientation = getString(R.string.moregames_webview_game_orientation);
		    if ("portrait".equals(requestedOrientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    } else if ("landscape".equals(requestedOrientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    } else {
			Log.w(TAG, "Unknown orientation: " + requestedOrientation);
			// Unknown values fall back to portrait, as in onCreate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    }
		}

		// start the game main menu activity
		Class<?> clazz = Class.forName(gameClass);
		Intent gameIntent = new Intent(this, clazz);
		startActivity(gameIntent);

		// destroy webview activity
		finish();
	    } catch (ClassNotFoundException cnfe) {
		// The activity is not finished on this path. When called from onCreate without an intro,
		// it stays open with no content view set.
		Log.e(TAG, "Cannot find game activity class: " + gameClass, cnfe);
	    }
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	// dispose listener
	if (mgListener != null) {
		mgListener.dispose();
		mgListener = null;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back walks the webview history first. webView is null when no intro was built, so default
	// handling applies.
	if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    // user has pressed the back button
	    // and webview allows going back
	    webView.goBack();
	    return true;
	}

	// default handling otherwise
	return super.onKeyDown(keyCode, event);
    }

    /**
     * @return the local cache dir of MoreGames webview
     */
    private File getMoreGamesCacheDir() {
	return new File(getCacheDir(), CACHE_SUBDIR);
    }

    /**
     * @return the MD5 Hash value of the cached moregames zip
     */
    public String getCachedHash() {
	File cachedir = getMoreGamesCacheDir();

	// The empty string means no stored hash. It is also returned when reading fails.
	String content = "";
	if (!cachedir.exists()) {
	    // no cache
	    return content;
	}

	try {
	    FileInputStream fis = new FileInputStream(
		    new File(cachedir, "md5"));
	    byte[] data = readFromStream(fis);
	    fis.close();
	    // Lowercased and trimmed the same way as the downloaded hash, so case and a trailing
	    // newline do not cause a mismatch.
	    content = (new String(data)).toLowerCase().trim();
	} catch (IOException e) {
	    Log.e(TAG, "get cached hash", e);
	}

	return content;
    }

    /**
     * Read from a given InputStream
     * @param is The InputStream to read from
     * @return The byte array.
     * @throws IOException
     */
    private byte[] readFromStream(InputStream is) throws IOException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int readBytes;
	// read returns -1 at end of stream, which ends the loop.
	while ((readBytes = is.read(buffer)) > 0) {
	    baos.write(buffer, 0, readBytes);
	}
	byte[] result = baos.toByteArray();
	baos.close();

	return result;
    }

    /**
     * Loads data from a given url
     * @param urlString The url
     * @return byte array
     */
    private byte[] download(String urlString) {
	// prepare return value
	byte[] result = null;

	try {
	    // setting up connection
	    URL url = new URL(urlString);
	    HttpURLConnection urlConnection = (HttpURLConnection) url
		    .openConnection();
	    urlConnection.setRequestMethod("GET");
	    urlConnection.setDoInput(true);
	    urlConnection.connect();

	    // get input stream and read all bytes left in result
	    InputStream is = urlConnection.getInputStream();
	    // The whole body is held in memory. Any IOException, including one that getInputStream
	    // raises for an HTTP error status, makes this return null.
	    result = readFromStream(is);

	    // release
	    is.close();
	} catch (IOException e) {
	    // error during http connection
	    Log.e(TAG, "MoreGames WebActivity: download " + urlString, e);
	}

	// contents of server or null
	return result;
    }

    /**
     * Calculate the MD5 hash of a given byte array
     * @param data The byte array
     * @return The MD5 hash
     */
    private String computeMd5(byte[] data) {
	StringBuilder hexString = null;
	try {

	    // compute md5 hash
	    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	    messageDigest.update(data);

	    // format the result to be eable to compare to text values
	    hexString = new StringBuilder();
	    // 0xFF & widens without sign: byte -1 becomes 255, printed "ff". %02x pads 10 to "0a". A
	    // 16-byte digest gives 32 hex characters.
	    for (byte digestByte : messageDigest.digest()) {
		hexString
		.append(String.format("%02x", 0xFF & digestByte));
	    }
	} catch (NoSuchAlgorithmException e) {
	    Log.e(TAG, "compute MD5 Hash", e);
	}

	// result or ""
	if (hexString == null) {
	    return "";
	}

	return hexString.toString();
    }

    /**
     * Thread for updating the moregames cache.
     * <ul>
     * <li>first, download a file with .md5
     * <li>then, if .md5 does not match the current .md5 value,
     * <li>download the .zip file
     * <li>check md5 hash code using the .md5 file
     * <li>if zip is proper, extract it into private directory
     * </ul>
     */
    private class MoreGamesCacheUpdater extends Thread {

	// used url
	private final String url;

	/**
	 * Creates the updater.
	 * @param url Url of the moregames zip to store in cache
	 */
	public MoreGamesCacheUpdater(String url) {
	    // set priority very low
	    setPriority(MIN_PRIORITY);
	    this.url = url;
	}

	@Override
	public void run() {
	    // start
	    Log.i(TAG, "start downloading " + url);

	    // download md5 hash code
	    byte[] md5data = download(url.substring(0, url.length() - ".zip".length()) + ".md5");
	    // The hash URL comes from replacing the last four characters: .../games.zip becomes
	    // .../games.md5. Without the hash, nothing else is fetched.
	    if (md5data == null) {
		// abort update - server is not available
		Log.e(TAG, "failed to load moregames md5 hash.");
		return;
	    }

	    // read the expected hash code
	    String md5_expected = (new String(md5data)).toLowerCase().trim();
	    // A matching stored hash ends the update before the zip is fetched.
	    if (md5_expected.equals(getCachedHash()))  {
		// the cache is up to date
		Log.i(TAG, "moregames hash is up to date.");
		return;
	    }

	    // download the zip
	    byte[] zipdata = download(url);
	    if (zipdata == null) {
		// abort update - server is not available
		Log.e(TAG, "failed to load moregames cache.");
		return;
	    }

	    // compute md5 hash sum of zip file
	    // compare the computed and the written hash code
	    String md5_computed = computeMd5(zipdata).toLowerCase().trim();
	    // Verification happens before the old cache is touched, so a bad download leaves the
	    // current cache in place.
	    if (!md5_expected.equals(md5_computed))  {
		// the hash code is not matching
		Log.e(TAG, "md5 hash failed. Has " + md5_computed + ", expected: " + md5_expected);
		return;
	    }

	    // get directory
	    File cachedir = getMoreGamesCacheDir();
	    // The old md5 file is deleted with the other files. An extraction that fails later
	    // therefore leaves no stored hash, and the next run downloads again.
	    if (cachedir.exists()) {
		// empty directory
		for (File f : cachedir.listFiles()) {
		    f.delete();
		}
		cachedir.delete();
	    }

	    // (re)create directory
	    cachedir.mkdirs();

	    // get file list from data
	    try {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipdata));
		ZipEntry ze;
		byte[] buffer = new byte[1024];
		while((ze = zis.getNextEntry()) != null)
		{
		    if (!ze.isDirectory()) {
			try {
			    String filename = ze.getName();
			    File file = new File(cachedir, filename);
			    // only write entries that stay inside the cache dir
			    if (file.getCanonicalPath().startsWith(cachedir.getCanonicalPath() + File.separator)) {
				// Directory entries are skipped, so parent folders of nested files are created
				// here.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);

				int readBytes;
				// zis.read returns data of the current entry only, ending with -1 at its end.
				while ((readBytes = zis.read(buffer)) > 0) {
				    fos.write(buffer, 0, readBytes);
				}
				fos.close();
			    } else {
				Log.e(TAG, "skip moregames zip #" + filename);
			    }
			} catch (IllegalArgumentException ia_e) {
			    Log.e(TAG, "store moregames zip #" + ze.getName(), ia_e);
			    // Any failure aborts the whole update before md5 is written; files already
			    // extracted stay.
			    return;
			} catch (IOException io_e) {
			    Log.e(TAG, "store moregames zip #" + ze.getName(), io_e);
			    return;
			}
		    }
		    zis.closeEntry();

		}
	    } catch (IOException io_e) {
		Log.e(TAG, "store moregames zip", io_e);
		return;
	    }

	    // write md5 file if zip was written without exceptions
	    try {
		// Written last, so its presence marks a complete extraction. The raw downloaded bytes are
		// stored, and getCachedHash normalizes them the same way as the expected hash.
		FileOutputStream fos = new FileOutputStream(new File(cachedir, "md5"));
		fos.write(md5data);
		fos.close();
	    } catch (IOException io_e) {
		Log.e(TAG, "store moregames md5", io_e);
		return;
	    }
	    Log.i(TAG, "stored moregames cache. hash=" + md5_computed + ", size="
			+ zipdata.length);

	}
    }
}
