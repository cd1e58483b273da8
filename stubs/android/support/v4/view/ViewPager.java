// Stand-in for the support library's ViewPager (support-v4): shows one page of its adapter at a
// time; setCurrentItem swaps the page and tells the page listener. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	private OnPageChangeListener mListener;
	private int mCurItem;
	private Object mCurObject;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		removePage();
		mAdapter = adapter;
		mCurItem = 0;
		if (adapter != null && adapter.getCount() > 0) {
			mCurObject = adapter.instantiateItem(this, 0);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		// An out-of-range item is ignored here. The support ViewPager clamps it to the first or
		// last page.
		if (mAdapter == null || item == mCurItem || item < 0 || item >= mAdapter.getCount()) {
			return;
		}
		removePage();
		mCurItem = item;
		mCurObject = mAdapter.instantiateItem(this, item);
		if (mListener != null) {
			mListener.onPageSelected(item);
		}
	}

	/** Destroys the current page and takes its view off this pager. */
	private void removePage() {
		if (mCurObject == null) {
			return;
		}
		mAdapter.destroyItem(this, mCurItem, mCurObject);
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (mAdapter.isViewFromObject(child, mCurObject)) {
				removeViewAt(i);
			}
		}
		mCurObject = null;
	}
}
