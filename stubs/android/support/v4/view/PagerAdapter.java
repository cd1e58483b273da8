// Stand-in for the support library's PagerAdapter (support-v4): the pages that ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/** Creates the page at the position (the adapter adds its view to the container). */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
