package differenz.nearjobs;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Constants;
import differenz.nearjobs.config.NearJobsConfig;

/** Puts data into the web-service stand-in through its own endpoints, as the app's screens send it. */
public final class Given {

	private Given() {
	}

	public static JSONObject call(String endpoint, JSONObject body) throws Exception {
		return new JSONObject(CommonFunctions.postJSON(NearJobsConfig.SERVICE_URL + endpoint, body));
	}

	/** A signed-up user whose email is verified; returns the user id. */
	public static String user(String firstName, String email, String password) throws Exception {
		String id = call("IsExistEmailIdAndInsert", new JSONObject().put("User", new JSONObject()
				.put("Email", email).put("FirstName", firstName).put("LastName", "Test").put("Password", password)
				.put("Role", "Mobileuser_All").put("IsFrom", "0").put("DeviceType", "0").put("DeviceToken", "")))
				.getString("Result");
		call("ApproveUser/" + id, null);
		return id;
	}

	/** The preferences Login stores for a user, so the app starts logged in. */
	public static void loggedIn(String userId, String firstName, String email, String password) {
		Context context = RuntimeEnvironment.getApplication();
		CommonFunctions.setPreference(context, Constants.deviceid, "test-device");
		CommonFunctions.setPreference(context, "UserID", userId);
		CommonFunctions.setPreference(context, "FirstName", firstName);
		CommonFunctions.setPreference(context, "LastName", "Test");
		CommonFunctions.setPreference(context, "Email", email);
		CommonFunctions.setPreference(context, "Password", password);
		CommonFunctions.setPreference(context, "IsFacebookLogin", false);
		CommonFunctions.setPreference(context, "isUserFirstTimeLogin", "0");
	}

	/** An open job posted by the user at the given point, category by id and name; returns the job id. */
	public static String job(String userId, String title, String categoryId, String category, double latitude,
			double longitude, String amount) throws Exception {
		String message = call("InsertHouseJobWithMultipleImages_New", new JSONObject().put("HouseJob", new JSONObject()
				.put("HouseJobID", "0").put("UserId", userId).put("DeviceUDID", "test-device")
				.put("Latitude", String.valueOf(latitude)).put("Longitude", String.valueOf(longitude))
				.put("JobTitle", title).put("Description", title + " - a job described in more than fifty characters.")
				.put("Category", category).put("CategoryID", categoryId).put("SubCategoryID", "")
				.put("CommunicateVia", "In-Person").put("Address", Device.ADDRESS).put("NoOfPeople", "1")
				.put("Images", new JSONArray()).put("Amount", amount).put("PaymentType", "FIXED").put("Currency", "USD")
				.put("PaymentMethod", "Paypal").put("EntryDateTime", "2026-12-16 10:00:00")))
				.getString("Message");
		return message.split("_")[0];
	}

	/** A worker's skill offered at the given point; returns the skill id. */
	public static String skill(String userId, String title, String category, double latitude, double longitude,
			String amount) throws Exception {
		return call("InsertUserSkill", new JSONObject().put("HouseJob", new JSONObject().put("HouseJobID", "0")
				.put("UserId", userId).put("DeviceUDID", "test-device").put("Latitude", String.valueOf(latitude))
				.put("Longitude", String.valueOf(longitude)).put("JobTitle", title).put("Description", title)
				.put("Category", category).put("Address", Device.ADDRESS).put("Images", new JSONArray())
				.put("Amount", amount).put("PaymentType", "FIXED").put("Currency", "USD")
				.put("EntryDateTime", "2026-12-16 10:00:00"))).getString("Message");
	}

	/**
	 * A message in the conversation about a job, sent as the chat screen sends it: a worker's first one is their
	 * offer (amount, or "" for the job's amount); the poster names the proposal. Returns the stored message.
	 */
	public static JSONObject chatMessage(String userId, String jobId, String proposalId, String text, String amount)
			throws Exception {
		return call("SendJobChatMessage", new JSONObject().put("JobChatMessage", new JSONObject().put("HouseJobId", jobId)
				.put("ProposalId", proposalId).put("UserId", userId).put("OtherUserId", "").put("TxtMsg", text)
				.put("JobAmt", amount))).getJSONObject("JobChatMessage");
	}

	/** The worker's offer on the job, as the chat screen sends a worker's first message; returns the proposal id. */
	public static String offer(String jobId, String workerId, String amount) throws Exception {
		return chatMessage(workerId, jobId, "", "I can do it", amount).getString("ProposalId");
	}

	/** The poster awards the job on the proposal (status 2, assigned). */
	public static void award(String jobId, String proposalId) throws Exception {
		call("InsertAwardHouseJob", new JSONObject().put("AwardHouseJob", new JSONObject().put("HouseJobID", jobId)
				.put("ProposalID", proposalId)));
	}

	/** The poster approves the awarded job as done (status 3). */
	public static void complete(String jobId) throws Exception {
		call("CompleteAwardedJob", new JSONObject().put("AwardHouseJob", new JSONObject().put("HouseJobID", jobId)));
	}

	/** An image stored on the service under HouseJobImages; returns its file name. */
	public static String image() throws Exception {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return call("UploadImageToServer", new JSONObject().put("HouseJobImages", new JSONObject()
				.put("Image", android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT))
				.put("Directory", "HouseJobImages"))).getString("Message");
	}
}
