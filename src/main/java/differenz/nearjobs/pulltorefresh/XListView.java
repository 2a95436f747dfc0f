package differenz.nearjobs.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull to refresh: dragging down by at least PULL_DISTANCE_DP while the list
 * is at its top calls the listener's onRefresh. Further pulls are ignored until stopRefresh.
 */
public class XListView extends ListView {

	/** Receives the pull-to-refresh request. */
	public interface IXListViewListener {
		void onRefresh();
	}

	private static final float PULL_DISTANCE_DP = 60;

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/** Raw y where the pull began, or -1 when no pull is being followed. */
	private float mStartY = -1;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Ends the refresh started by a pull, so the next pull is taken. */
	public void stopRefresh() {
		mPullRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = isAtTop() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// a drag that reaches the top carries on as a pull from there
			if (mStartY < 0 && isAtTop())
				mStartY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (mStartY >= 0 && ev.getRawY() - mStartY >= pullDistance() && isAtTop()
					&& mEnablePullRefresh && !mPullRefreshing && mListViewListener != null) {
				mPullRefreshing = true;
				mListViewListener.onRefresh();
			}
			mStartY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True when the first row is shown in full (or the list is empty). */
	private boolean isAtTop() {
		if (getChildCount() == 0)
			return true;
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first.getTop() >= getListPaddingTop();
	}

	private float pullDistance() {
		return PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}
}
