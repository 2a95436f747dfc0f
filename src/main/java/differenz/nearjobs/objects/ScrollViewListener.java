package differenz.nearjobs.objects;

/**
 * To receive callback when scroll change has occurred
 */
public interface ScrollViewListener {
	/**
	 * Receives the new scroll offsets x and y together with the previous ones, oldx and oldy.
	 */
	void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
