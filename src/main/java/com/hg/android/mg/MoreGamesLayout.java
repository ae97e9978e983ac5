/*
 * Builds a screen with a promo button and a WebView, then fills the WebView from a listener, an
 * unpacked local copy or a remote page. When the configured address ends in ".zip", a low-priority
 * background thread fetches a sibling ".md5" file and compares it with the stored hash. Only when
 * the hashes differ does it download the archive, check its MD5 and unpack it into the cache
 * folder, writing the hash last. The listener is held in a static field shared by layout creation
 * and the button handler, and is disposed and cleared on a button tap or when no layout is
 * returned.
 */
package com.hg.android.mg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Creates the MoreGames layout.
 * 
 * The page is shown in one of two rendering modes:
 * 1) Load page from external server
 * 2) Load page from application cache 
 * 
 * When the configured url points to a zip archive, the cache mode is used
 * and the cache is updated in the background. Otherwise the url is loaded
 * directly.
 * 
 * @hide
 * 
 */
public class MoreGamesLayout {

	public static final String TAG = "MoreGames";

	/**
	 * Cache dir relative to Context.getCacheDir()
	 */
	public static final String CACHE_SUBDIR = "moregames";

	/**
	 * Static, so only the most recently passed listener is kept; it is replaced on each layout
	 * creation and set to null after a button tap or a first-time cache fetch.
	 */
	private static MoreGamesLayoutListener mListener;

	/**
	 * Creates the MoreGames Activity layout
	 * 
	 * @return the layout, or {@code null} if there is nothing to show
	 */
	public static RelativeLayout createMoreGamesLayout(Activity activity,
			MoreGamesLayoutListener listener) {
		// make sure Configuration is already loaded
		if (Configuration.getConfiguration() == null) {
			Configuration.init(activity);
		}

		// Without the intro feature no views are built, the listener is left unchanged and the
		// caller gets null.
		if (!MoreGames.hasMoreGamesIntro()) {
			return null;
		} else {
			RelativeLayout layout = null;

			mListener = listener;

			final Context context = activity;

			layout = new RelativeLayout(activity);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

			ImageButton btn = new ImageButton(context);

			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// A square screen counts as landscape, since heights must be strictly greater than
			// widths to be portrait.
			boolean portrait = (dm.heightPixels > dm.widthPixels);

			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.moregames_button);

			int width;
			int height;
			// Width and height are reordered so that width is the short side in portrait and the
			// long side in landscape.
			if (portrait) {
				width = Math.min(dm.widthPixels, dm.heightPixels);
				height = Math.max(dm.widthPixels, dm.heightPixels);
			} else {
				width = Math.max(dm.widthPixels, dm.heightPixels);
				height = Math.min(dm.widthPixels, dm.heightPixels);
			}

			RelativeLayout.LayoutParams lp;
			// The button keeps the drawable's aspect ratio: in portrait it fills the width, e.g.
			// an intrinsic 480x100 image on a 720-pixel-wide screen gets round(100*720/480) = 150
			// pixels of height. In landscape it fills the height and is pinned to the right edge.
			if (portrait) {
				int scaledHeight = Math.round((float) (drawable
						.getIntrinsicHeight() * width)
						/ drawable.getIntrinsicWidth());
				lp = new RelativeLayout.LayoutParams(width, scaledHeight);
			} else {
				int scaledWidth = Math.round((float) (drawable
						.getIntrinsicWidth() * height)
						/ drawable.getIntrinsicHeight());
				lp = new RelativeLayout.LayoutParams(scaledWidth, height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			// The id is set so the WebView's BELOW or LEFT_OF rule below can refer to the button.
			btn.setId(R.id.moregames_button);
			btn.setLayoutParams(lp);
			btn.setBackgroundDrawable(drawable);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onWebviewButton(v);
				}
			});
			layout.addView(btn);

			final WebView webview = new WebView(context);
			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// The WebView takes the remaining space: under the button in portrait, to its left in
			// landscape.
			if (portrait) {
				webViewParams
						.addRule(RelativeLayout.BELOW, R.id.moregames_button);
			} else {
				webViewParams.addRule(RelativeLayout.LEFT_OF,
						R.id.moregames_button);
			}

			webview.setLayoutParams(webViewParams);

			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);

			webview.setVerticalScrollbarOverlay(true);
			webview.setHorizontalScrollbarOverlay(true);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(context, description, Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean ret = false;

					// local pages stay in the webview, everything else is opened externally
					if (url == null || !url.startsWith("file://")) {
						// Analytics errors are swallowed so that tracking can never stop the link
						// from opening; Google Analytics takes precedence when both features are
						// configured.
						try {
							String trackedUrl = (url != null) ? url : "";

							if (Configuration.getFeature("google.analytics") != null) {
								GoogleAnalyticsTracker.getInstance()
										.trackPageView(trackedUrl);
								GoogleAnalyticsTracker.getInstance()
										.trackEvent(MoreGames.ANALYTICS_CATEGORY_MG,
												MoreGames.ANALYTICS_ACTION_MG_TAP, trackedUrl,
												0);
							} else if (Configuration
									.getFeature("flurry.analytics") != null) {
								HashMap<String, String> flurryParams = new HashMap<String, String>();
								flurryParams.put("BANNER TAPPED", trackedUrl);
								FlurryAgent.logEvent("EVENT_MG_INTRO",
										flurryParams);
							}
						} catch (Exception e) {

						}

						Intent newIntent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse(url));
						newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// ret becomes true only when some activity accepted the intent. Otherwise
						// false is returned and the WebView loads the URL.
						try {
							context.startActivity(newIntent);
							ret = true;
						} catch (ActivityNotFoundException ex) {
							if (url != null && url.startsWith("market://")) {
								url = url.replace("market://", "http://");
								newIntent = new Intent(
										android.content.Intent.ACTION_VIEW, Uri
												.parse(url));
								newIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									context.startActivity(newIntent);
									ret = true;
								} catch (ActivityNotFoundException ex1) {
									// ignore
								}
							}

						}
					}
					return ret;
				}
			});

			layout.addView(webview);

			// A listener that returns true has filled the WebView itself, so the default loading
			// below is skipped. An exception from it is logged and handled as false.
			boolean listenerResult = false;
			if (mListener != null) {
				try {
					listenerResult = mListener.onCreate(webview);
				} catch (Exception e) {
					Log.e(TAG,
							"Error in MoreGamesActivityListener:onCreate(), continue normal processing",
							e);
					listenerResult = false;
				}
			}

			if (!listenerResult) {
				// listener had no result
				// load page from local file or from internet

				String moreGamesUrl = activity
						.getResources()
						.getString(R.string.moregames_webview_url_prefix,
								activity.getPackageName());

				// A configured feature URL replaces the resource default. It is used as a format
				// string with the package name as its argument.
				String featureUrl = Configuration.getFeatureConfigString(
						MoreGames.FEATURE_MOREGAMES_INTRO, MoreGames.FEATURE_MOREGAMES_ATTR_URL);
				if (featureUrl != null) {
					moreGamesUrl = String.format(Locale.US, featureUrl,
							activity.getPackageName());
				}

				// The ".zip" check ignores case, so ".ZIP" also selects cache mode.
				if (moreGamesUrl.toLowerCase().endsWith(".zip")) {
					// url is zip archive: use cache

					if (!loadWebViewWithCache(activity, webview)) {
						// cache not yet available -> fetch it in the background
						if (mListener != null) {
							mListener.dispose();
							mListener = null;
						}
						MoreGamesCacheUpdater updater = new MoreGamesCacheUpdater(
								activity, moreGamesUrl);
						updater.start();
						return null;
					} else {
						// Cache is already loaded -> check for updates
						MoreGamesCacheUpdater updater = new MoreGamesCacheUpdater(
								activity, moreGamesUrl);
						updater.start();
					}
				} else {
					// load page directly
					loadWebViewWithUrl(webview, moreGamesUrl);
				}
			}

			return layout;

		}
	}

	private static class MoreGamesCacheUpdater extends Thread {
		private final Context context;
		private final String url;

		public MoreGamesCacheUpdater(Context context, String url) {
			// Minimum priority keeps the download from competing with the UI thread.
			setPriority(MIN_PRIORITY);
			this.url = url;
			this.context = context;
		}

		@Override
		public void run() {
			Log.i(TAG, "start downloading " + url);

			// The hash address is the archive address with ".zip" swapped for ".md5", e.g.
			// ".../mg.zip" becomes ".../mg.md5".
			byte[] hash = download(url.substring(0, url.length() - ".zip".length()) + ".md5");
			if (hash == null) {
				Log.e(TAG, "failed to load moregames md5 hash.");
				return;
			}
			String hashStr = new String(hash).toLowerCase().trim();
			String cachedHash = getCachedHash(context);

			// Equal hashes mean the stored copy matches the server, so the archive is not
			// downloaded.
			if (hashStr.equals(cachedHash)) {
				Log.i(TAG, "moregames hash is up to date.");
				return;
			}

			byte[] moregamesBytes = download(url);
			if (moregamesBytes == null) {
				Log.e(TAG, "failed to load moregames cache.");
			} else {
				String computedHash = computeMd5(moregamesBytes)
						.toLowerCase().trim();
				// Only an archive whose computed MD5 matches the published hash replaces the
				// cache. On mismatch the old cache stays untouched.
				if (hashStr.equals(computedHash)) {
					final File cacheDir = getMoreGamesCacheDir(context);

					// delete old cache files
					if (cacheDir.exists()) {
						File[] files = cacheDir.listFiles();
						if (files != null) {
							for (File file : files) {
								file.delete();
							}
						}
						cacheDir.delete();
					}
					cacheDir.mkdirs();

					// store new
					try {
						ZipInputStream in = new ZipInputStream(
								new ByteArrayInputStream(moregamesBytes));
						byte[] buff = new byte[1024];
						int read = -1;
						ZipEntry entry = null;
						while ((entry = in.getNextEntry()) != null) {
							if (!entry.isDirectory()) {
								try {
									File file = new File(cacheDir, entry
											.getName());
									// The entry's canonical path must lie under the cache folder,
									// so names climbing out with ".." are refused. Extraction then
									// stops and the md5 file is not written.
									if (!isInsideDir(cacheDir, file)) {
										throw new IOException(
												"entry outside cache dir");
									}
									file.getParentFile().mkdirs();
									FileOutputStream out = new FileOutputStream(
											file);
									// The loop reads from the ZipInputStream, which returns only
									// the bytes of the current entry.
									while ((read = in.read(buff)) > 0) {
										out.write(buff, 0, read);
									}
									out.close();
								} catch (IllegalArgumentException e) {
									Log.e(TAG,
											"store moregames zip #"
													+ entry.getName(), e);
									return;
								} catch (IOException e) {
									Log.e(TAG,
											"store moregames zip #"
													+ entry.getName(), e);
									return;
								}
							}
							in.closeEntry();
						}
					} catch (IOException e) {
						Log.e(TAG, "store moregames zip", e);
						return;
					}
					// The hash file is written after all entries have been unpacked. An aborted
					// extraction therefore leaves no md5 file, and the next run downloads again.
					try {
						File file = new File(cacheDir, "md5");
						FileOutputStream out = new FileOutputStream(file);
						out.write(hash);
						out.close();
					} catch (IOException e) {
						Log.e(TAG, "store moregames md5", e);
						return;
					}

					Log.i(TAG, "stored moregames cache. hash=" + computedHash
							+ ", size=" + moregamesBytes.length);
				} else {
					Log
							.e(TAG, "md5 hash failed. Has " + computedHash
									+ ", expected: " + hashStr);
				}
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// A separator is appended so that a sibling such as "moregames2" does not pass the prefix
		// test for "moregames".
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Reads until read returns no bytes and collects everything in memory, so the whole response
	 * or file is held at once.
	 */
	private static byte[] readFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int read = -1;
		while ((read = in.read(buff)) > 0) {
			out.write(buff, 0, read);
		}
		byte[] bytes = out.toByteArray();
		out.close();
		return bytes;
	}

	/**
	 * Returns null on any IOException, including HTTP error status thrown by getInputStream, after
	 * logging it.
	 */
	private static byte[] download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					url).openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream moregamesIn = connection.getInputStream();
			byte[] bytes = readFromStream(moregamesIn);
			moregamesIn.close();
			return bytes;
		} catch (IOException e) {
			Log.e(TAG, "MoreGames WebActivity: download " + url, e);
		}
		return null;
	}

	private static String computeMd5(byte[] data) {
		String computedHash = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, giving 32 characters for the
			// 16-byte MD5.
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			computedHash = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "compute MD5 Hash", e);
		}
		return computedHash;
	}

	/**
	 * Reads the md5 file written after extraction, lowercased and trimmed like the downloaded hash
	 * so both compare alike. It returns "" when the folder is missing or the file cannot be read.
	 */
	public static String getCachedHash(Context ctx) {
		String cachedHash = "";
		File cacheDir = getMoreGamesCacheDir(ctx);
		if (!cacheDir.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(new File(cacheDir, "md5"));
			byte[] bytes = readFromStream(in);
			in.close();
			cachedHash = new String(bytes).toLowerCase().trim();
		} catch (IOException e) {
			Log.e(TAG, "get cached hash", e);
		}
		return cachedHash;
	}

	/**
	 * Notifies and then disposes the listener, so a second tap does nothing until a new layout is
	 * created.
	 */
	private static void onWebviewButton(View v) {

		if (mListener != null) {
			mListener.onWebviewButton();
			mListener.dispose();
			mListener = null;
		}
	}

	private static File getMoreGamesCacheDir(Context ctx) {
		return new File(ctx.getCacheDir(), CACHE_SUBDIR);
	}

	/**
	 * Checks whether application cache is available for moregames
	 * 
	 * @param ctx
	 * @return {@code true} once index.html is available in
	 *         {@code Context.getCacheDir()/moregames}
	 */
	public static boolean isCacheAvailable(Context ctx) {
		// Presence of index.html alone counts as available; the md5 file is not checked.
		File cacheDir = getMoreGamesCacheDir(ctx);
		if (cacheDir.exists()) {
			File indexFile = new File(cacheDir, "index.html");
			if (indexFile.exists()) {
				return true;
			}
		}
		return false;
	}

	private static boolean loadWebViewWithCache(Context context,
			WebView webview) {
		if (!isCacheAvailable(context)) {
			return false;
		}
		// A tiny page with a zero-second meta refresh redirects to the cached index.html and adds
		// the package name as a query parameter. Its base URL is the cache folder, so index.html
		// and back.gif resolve against the cached files.
		String url = "index.html?source=" + context.getPackageName();
		String urlDataString = "<html><head><meta http-equiv=\"refresh\" content=\"0 ; URL="
				+ url + "\"></head><body style=\"background-image: url('back.gif');\"></body></html>";
		webview.loadDataWithBaseURL("file://"
				+ getMoreGamesCacheDir(context) + "/", urlDataString,
				"text/html", "UTF-8", null);

		return true;
	}

	private static boolean loadWebViewWithUrl(WebView webview, String url) {

		webview.loadUrl(url);
		return true;
	}

}
