// Stand-in for the ad service's banner: a plain, empty view that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
	}

	/** Resume. */
	public void a()
	{
	}

	/** Pause. */
	public void b()
	{
	}

	/** Destroy. */
	public void c()
	{
	}
}
