/*
 * Builds and manages a banner area inside a parent layout. It is a RelativeLayout root holding a
 * fallback image banner, an optional remove-ads button and, once supplied through setAdView, the
 * live ad view. The constructor sizes and anchors the root from a dp banner size, an anchor string
 * and an optional colored border, then attaches it to the parent hidden (GONE) until
 * setVisible(true). adFailed and adReceived toggle the fallback image under the live ad. The
 * animation methods swap the button for a spinner while a remove-ads action is pending.
 */
package com.hg.gunsandglory.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.hg.gunsandglory.GameActivity;
import com.hg.gunsandglory.GameScreenActivity;
import com.hg.gunsandglory.GunsAndGloryApp;
import com.hg.gunsandglory.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdBorder {
	
	public static final String DEFAULT_OFFLINE_BANNER_URL = "http://www.studio.example";
	public static final String DEFAULT_ANCHOR = "top|center";
	public static final String DEFAULT_BORDER_COLOR = "FF000000";
	public static final int DEFAULT_BORDER_SIZE = 16;
	
	private RelativeLayout mRootLayout;
	private View mAdView;
	private ImageView mOfflineBanner;
	private boolean mRemoveAdsButtonIsAnimating;
	private ImageView mRemoveAdButton;
	private String mOfflineBannerUrl;
	private Point mBannerSize;
	private boolean mBorderEnabled;
	
	private ViewGroup mParentLayout;
	private int mHorizontalAlignment;
	private int mVerticalAlignment;
	
	/**
	 * Candidate fallback banner sizes in dp, shared by every instance and filled once by the first
	 * constructor; getOfflineBannerImage searches it.
	 */
	private static ArrayList<Point> sBannerDimensions = null;
	
	public AdBorder(Context context, ViewGroup parentLayout, Point bannerSize, String anchor, String borderColor, int borderSize, String offlineBannerUrl, boolean removeAdsButton) {
		if(sBannerDimensions==null) {
			sBannerDimensions = new ArrayList<Point>(); 
			sBannerDimensions.add(new Point(320, 50));
			sBannerDimensions.add(new Point(468, 60));
			sBannerDimensions.add(new Point(728, 90));
		}
		// Keeps the requested size in dp because the argument is rewritten in pixels below, so the
		// caller's Point is changed. getBannerPosition and getOfflineBannerImage use this dp copy.
		mBannerSize = new Point(bannerSize);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		GameActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// With a border the root spans the screen width and its height grows by the border, e.g. a
		// 50 dp banner with border 16 at density 2 is 132 px tall. Without one the size is just
		// scaled, e.g. 320x50 at density 1.5 becomes 480x75.
		if(borderSize>0) {
			bannerSize.x = displayMetrics.widthPixels;
			bannerSize.y = (int) ((bannerSize.y+borderSize)*displayMetrics.density);
			mBorderEnabled = true;
		}
		else {
			bannerSize.x *= displayMetrics.density;
			bannerSize.y *= displayMetrics.density;
			mBorderEnabled = false;
		}

		// Substring matching on the lowercased anchor: left wins over right and top over bottom if
		// both appear, and a missing side falls back to centering, so top|center gives top and
		// horizontally centered.
		anchor = anchor.toLowerCase(Locale.US);
		if (anchor.contains("left")) {
			mHorizontalAlignment = RelativeLayout.ALIGN_PARENT_LEFT;
		} else if (anchor.contains("right")) {
			mHorizontalAlignment = RelativeLayout.ALIGN_PARENT_RIGHT;
		} else {
			mHorizontalAlignment = RelativeLayout.CENTER_HORIZONTAL;
		}
		if (anchor.contains("top")) {
			mVerticalAlignment = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (anchor.contains("bottom")) {
			mVerticalAlignment = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else {
			mVerticalAlignment = RelativeLayout.CENTER_VERTICAL;
		}
		int padding;
		if(mBorderEnabled)
			padding = (int) (5*displayMetrics.density);
		else
			padding = (int) (20*displayMetrics.density);
		Resources resources = GameActivity.getInstance().getResources();
		Drawable removeAdsButtonImage = resources.getDrawable(R.drawable.remove_ads_button);
		// The room reserved for one button is its image width plus padding; a centered banner
		// reserves it on both sides so it stays centered. A border already spans the screen and
		// holds the button inside, so it reserves none.
		int buttonSize = mBorderEnabled ? 0 : (removeAdsButtonImage.getIntrinsicWidth()+padding);
		// Example without border, centered: a 480 px banner, a 40 px button image and 20 dp
		// padding at density 1.5 (30 px) reserve 70 px per side, so the root is 620 px wide.
		int rootWidth = bannerSize.x;
		if(mHorizontalAlignment==RelativeLayout.CENTER_HORIZONTAL)
			rootWidth += 2*buttonSize;
		else
			rootWidth += buttonSize;
		LayoutParams location = new LayoutParams(rootWidth, bannerSize.y);
		location.addRule(mHorizontalAlignment);
		location.addRule(mVerticalAlignment);
		mRootLayout = new RelativeLayout(context);
		if(borderSize>0) {
			// Parsed as a long, then cast, so an eight-digit ARGB hex value with a high alpha byte
			// wraps to the negative int Android expects instead of overflowing int parsing; a 0x
			// prefix is stripped. In border mode the whole root also acts as the remove-ads
			// control.
			mRootLayout.setBackgroundColor((int) Long.parseLong(borderColor.replace("0x", ""), 16));
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameScreenActivity.instance.onRemoveAdsBannerPressed();
					
				}
			};
			mRootLayout.setOnClickListener(listener);
		}
		mRootLayout.setLayoutParams(location);
		mRootLayout.setVisibility(RelativeLayout.GONE);
		if(removeAdsButton){
			mRemoveAdsButtonIsAnimating = false;
			mRemoveAdButton = new ImageView(GameScreenActivity.instance);
			mRemoveAdButton.setImageDrawable(removeAdsButtonImage);
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GameScreenActivity.instance.onRemoveAdsBannerPressed();
					
				}
			};
			mRemoveAdButton.setOnClickListener(listener);
		}
		// Inside a border the button sits at the top on the side opposite the horizontal anchor:
		// left when the banner is anchored right, otherwise right.
		if(mBorderEnabled && removeAdsButton) {
			LayoutParams buttonLocation = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLocation.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(mHorizontalAlignment==RelativeLayout.ALIGN_PARENT_RIGHT)
				buttonLocation.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else
				buttonLocation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mRemoveAdButton.setPadding(padding, padding, padding, padding);
			mRootLayout.addView(mRemoveAdButton, buttonLocation);
		}
		
		if(offlineBannerUrl==null)
			mOfflineBannerUrl = DEFAULT_OFFLINE_BANNER_URL;
		else
			mOfflineBannerUrl = offlineBannerUrl;
		// The fallback banner is added before any ad view so a later ad view stacks above it, and
		// its id lets the button be placed beside it. Without a matching drawable it stays empty
		// but still opens the URL on click.
		mOfflineBanner = new ImageView(GameScreenActivity.instance);
		mOfflineBanner.setId(R.id.adlayout);
		Drawable offlineBannerImage = getOfflineBannerImage();
		if(offlineBannerImage!=null)
			mOfflineBanner.setImageDrawable(offlineBannerImage);
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GunsAndGloryApp.openURL(mOfflineBannerUrl);
			}
		};
		mOfflineBanner.setOnClickListener(listener);
		
		mRootLayout.addView(mOfflineBanner, getBannerPosition());
		
		// Without a border the button sits beside the fallback banner, on its left for right
		// anchoring and on its right otherwise, with padding only on its outer sides.
		if(!mBorderEnabled && removeAdsButton) {
			int top=0, right=0, left=0, bottom=0;
			LayoutParams buttonLocation = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if(mVerticalAlignment==RelativeLayout.ALIGN_PARENT_BOTTOM) {
				buttonLocation.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottom = padding;
			}
			else {
				buttonLocation.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				top = padding;
			}
			if(mHorizontalAlignment==RelativeLayout.ALIGN_PARENT_RIGHT) {
				buttonLocation.addRule(RelativeLayout.LEFT_OF, mOfflineBanner.getId());
				left = padding;
			}
			else {
				buttonLocation.addRule(RelativeLayout.RIGHT_OF, mOfflineBanner.getId());
				right = padding;
			}
			mRemoveAdButton.setPadding(left, bottom, right, top);
			mRootLayout.addView(mRemoveAdButton, buttonLocation);
		}
		
		mParentLayout = parentLayout;
		mParentLayout.addView(mRootLayout);
	}
	
	/**
	 * In border mode the child wraps its content and the alignment rules place it within the
	 * full-width root. Otherwise it gets the fixed pixel size of the dp request, with the same
	 * anchors as the root.
	 */
	private LayoutParams getBannerPosition() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		GameActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width;
		int height;
		if(mBorderEnabled) {
			width = LayoutParams.WRAP_CONTENT;
			height = LayoutParams.WRAP_CONTENT;
		}
		else {
			width = (int) (mBannerSize.x*displayMetrics.density);
			height = (int) (mBannerSize.y*displayMetrics.density);
		}
		LayoutParams location = new LayoutParams(width, height);
		location.addRule(mHorizontalAlignment);
		location.addRule(mVerticalAlignment);
		return location;
	}
	
	// Picks the offline banner whose size is closest to the requested banner size.
	private Drawable getOfflineBannerImage() {
		Point nearestSize = null;
		int smallestDistance = 1000000;
		Resources resources = GameActivity.getInstance().getApplication().getResources();
		for(int i=0, size=sBannerDimensions.size(); i<size; ++i) {
			Point candidateSize = sBannerDimensions.get(i);
			// Manhattan distance in dp, e.g. a 320x100 request is 50 from 320x50 and 188 from
			// 468x60.
			int distance = Math.abs(candidateSize.x-mBannerSize.x) + Math.abs(candidateSize.y-mBannerSize.y);
			if(distance<smallestDistance) {
				smallestDistance = distance;
				nearestSize = candidateSize;
				if(distance==0)
					break;
			}
		}
		if(nearestSize==null)
			nearestSize = sBannerDimensions.get(0);
		// Looks up a drawable named offline_banner_<w>x<h>; getIdentifier returns 0 when none
		// exists, which gives null.
		final int drawableId = resources.getIdentifier("offline_banner_"+nearestSize.x+"x"+nearestSize.y, "drawable", GameActivity.getInstance().getPackageName());
		if(drawableId<=0){
			return null;
		}
		return resources.getDrawable(drawableId);
	}

	public void adFailed() {
		if(mOfflineBanner!=null)
			mOfflineBanner.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the fallback banner's space, so a button placed beside it
	 * does not move.
	 */
	public void adReceived() {
		if(mOfflineBanner!=null)
			mOfflineBanner.setVisibility(RelativeLayout.INVISIBLE);
	}
	
	public boolean isVisible() {
		return mRootLayout.getVisibility()==RelativeLayout.VISIBLE;
	}

	public void removeFromSuperView() {
		mParentLayout.removeView(mRootLayout);
	}

	/**
	 * Replaces any earlier ad view. The new one is added after the fallback banner so it draws on
	 * top, and the button is raised again so it stays above it and clickable. Passing null only
	 * removes the old view.
	 */
	public void setAdView(View view) {
		if (mAdView != null) {
			mRootLayout.removeView(mAdView);
		}
		mAdView = view;
		if(mAdView!=null) {
			mRootLayout.addView(mAdView, getBannerPosition());
			if(mRemoveAdButton!=null)
				mRootLayout.bringChildToFront(mRemoveAdButton);
		}
	}
	
	public void setVisible(boolean visible) {
		if(visible)
			mRootLayout.setVisibility(RelativeLayout.VISIBLE);
		else
			mRootLayout.setVisibility(RelativeLayout.GONE);
	}
	
	public void startRemoveAdButtonAnimation() {
		// Runs only when not already spinning and not after stopRemoveAdButtonAnimation(false) hid
		// the button; clicks stay disabled while the spinner turns.
		if(mRemoveAdButton!=null && !mRemoveAdsButtonIsAnimating && mRemoveAdButton.getVisibility()!=RelativeLayout.INVISIBLE) {
			mRemoveAdsButtonIsAnimating = true;
			mRemoveAdButton.setClickable(false);
			mRemoveAdButton.setImageResource(R.drawable.remove_ads_spinner);
			float pivotX = 0.5f;
			float pivotY = 0.5f;
			int left = mRemoveAdButton.getPaddingLeft();
			int right = mRemoveAdButton.getPaddingRight();
			// With uneven padding the pivot moves to the center of the image area rather than the
			// view, e.g. width 100, left 0 and right 30 give (100-30+0)/200 = 0.35.
			if(left!=right) {
				final int width = mRemoveAdButton.getWidth();
				pivotX = (width-right+left)/(2f*width);
			}
			int bottom = mRemoveAdButton.getPaddingTop();
			int top = mRemoveAdButton.getPaddingBottom();
			if(bottom!=top) {
				final int height = mRemoveAdButton.getHeight();
				pivotY = (height-top+bottom)/(2f*height);
			}
			
			RotateAnimation rotate = new RotateAnimation(0.0f, 360f, RotateAnimation.RELATIVE_TO_SELF, pivotX, RotateAnimation.RELATIVE_TO_SELF, pivotY);
			// Repeats forever until stopRemoveAdButtonAnimation clears it; the mode -1 is neither
			// RESTART nor REVERSE, so each turn starts over.
			rotate.setRepeatCount(RotateAnimation.INFINITE);
			rotate.setRepeatMode(-1);
		    rotate.setInterpolator(new LinearInterpolator());
		    rotate.setDuration(750);
		    mRemoveAdButton.startAnimation(rotate);
		}
	}
	
	/**
	 * Does nothing unless an animation is running. Restores the button image, then either hides
	 * the button, which also blocks later animations, or makes it clickable again.
	 */
	public void stopRemoveAdButtonAnimation(boolean show) {
		if(mRemoveAdButton!=null && mRemoveAdsButtonIsAnimating) {
			mRemoveAdsButtonIsAnimating = false;
			mRemoveAdButton.clearAnimation();
			mRemoveAdButton.setImageResource(R.drawable.remove_ads_button);
			if(!show)
				mRemoveAdButton.setVisibility(RelativeLayout.INVISIBLE);
			else
				mRemoveAdButton.setClickable(true);
		}
	}
}
