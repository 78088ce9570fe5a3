// Stand-in for the ad service's interstitial: it loads nothing, so no ad is ever ready to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String id)
	{
	}

	public void setAdListener(AdListener adListener)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	/** Whether an ad is loaded and ready: never, here. */
	public boolean a()
	{
		return false;
	}

	/** Shows the loaded ad; unreachable while a() is false. */
	public void b()
	{
	}
}
