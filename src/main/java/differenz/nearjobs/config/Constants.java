package differenz.nearjobs.config;

/**
 * Shared keys and settings.
 */
public class Constants {

	/** Preference key under which the push (GCM) registration id is stored. */
	public static final String deviceid = "DeviceId";

	/**
	 * PayPal settings. MyjobsAllFragment.makePayment sets them from the server's
	 * "ProductionDeatil" preference before a payment starts.
	 */
	public static String PAYPAL_ENVIRONMENT = "sandbox";
	public static String CONFIG_CLIENT_ID = "";
}
