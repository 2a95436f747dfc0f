package differenz.nearjobs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The device's TabHost in tests and the start: the framework's own code runs, so the tab indicators go into the
 * TabWidget and clicking one switches the tab (Robolectric's stock shadow adds them over the tab content instead).
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec, which keeps the indicator and content the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
