package differenz.nearjobs.config;

/**
 * Addresses of the NearJobs web service. Paths are appended directly, so both end in "/".
 */
public class NearJobsConfig {

	/**
	 * The system property "nearjobs.url" points the app at the web-service stand-in on this
	 * machine (differenz.nearjobs.server); without it the loopback default is used.
	 */
	public static final String BASE = System.getProperty("nearjobs.url", "http://127.0.0.1:8765/");

	/** Web-service endpoints, e.g. SERVICE_URL + "GetCategories". */
	public static final String SERVICE_URL = BASE + "service/";

	/** Uploaded files, e.g. IMAGE_URL + "UploadedImages/" + name. */
	public static final String IMAGE_URL = BASE;
}
