package differenz.nearjobs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.text.ParseException;
import java.util.TimeZone;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.NearJobsConfig;

import static org.junit.Assert.assertEquals;

/** What every job rests on: the web-service call and the date converters. */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {
	/**
	 * The JVM-wide default zone from before the test, restored in tearDown.
	 */
	private TimeZone saved;

	@Before
	public void setUp() {
		Device.start();
		saved = TimeZone.getDefault();
		// Kolkata has a fixed +5:30 offset with no daylight saving, so 10:00 GMT is 15:30 local on
		// any day.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void postJsonAnswersWithTheServiceReplyAndEmptyWhenTheServerIsDown() throws Exception {
		JSONObject user = new JSONObject().put("SignUpUserInfo", new JSONObject()
				.put("UserName", "nobody@example.com").put("Password", "x"));
		String reply = CommonFunctions.postJSON(NearJobsConfig.SERVICE_URL + "SignUpUserInfoAndSetLoginTime", user);
		assertEquals("0", new JSONObject(reply).getJSONObject("LoginInfo").getString("Message"));

		int port;
		// Port 0 lets the OS pick a free port, and closing the socket at once leaves nothing
		// listening there, so the post fails and postJSON answers "".
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertEquals("", CommonFunctions.postJSON("http://127.0.0.1:" + port + "/service/Logout/x", user));
	}

	@Test
	public void datesConvertBetweenGmtAndLocalTime() throws Exception {
		assertEquals("2026-12-16 15:30:00", CommonFunctions.convertGMTtoLocal("2026-12-16 10:00:00"));
		assertEquals("2026-12-16 10:00:00", CommonFunctions.convertLocaltoGMT("2026-12-16 15:30:00"));
		// This variant reads month/day/year on a 24-hour clock: 14:30 plus 5:30 gives 20:00.
		assertEquals("12/16/2026 20:00:00", CommonFunctions.convertGMTtoLocalOne("12/16/2026 14:30:00"));
		// Only the clock changes here, with no zone shift: 02:30 PM becomes 14:30.
		assertEquals("12/16/2026 14:30:00", CommonFunctions.twelTotwentyour("12/16/2026 02:30:00 PM"));
	}

	@Test(expected = ParseException.class)
	public void anUnreadableDateIsAParseError() throws Exception {
		// Text without the year-month-day time layout raises ParseException rather than yielding
		// an empty result.
		CommonFunctions.convertGMTtoLocal("16 Dec");
	}
}
