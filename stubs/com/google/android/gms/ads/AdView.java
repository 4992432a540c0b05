// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It shows no ad
// and calls no network; it takes the room its AdSize gives, as a banner does.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize mAdSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The id is dropped in this stub; the real view keeps it to know which ads to load.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Does nothing here, while the real view releases its ad resources.
	 */
	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(mAdSize.width * density), Math.round(mAdSize.height * density));
	}
}
