// Stand-in for the app's own NearJobs web service, which can't be had: the account endpoints
// (sign-up, login, sessions, profile, verification, password reset, contact invitations).
package differenz.nearjobs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

import differenz.nearjobs.server.Store.Rec;

final class Accounts {

    /** The keys UpdateUserInfo_Ver1 changes for each ViewType; keys not sent stay as they are. */
    private static final String[][] VIEW_KEYS = {
            {},
            {"FirstName", "LastName", "ProfileImage", "CountryId", "CityId", "ProvinceId", "Street",
                    "PostalCode", "Latitude", "Longitude", "UserName"},
            {"Certification", "Expertise", "Bio"},
            {"PaypalFirstName", "PaypalLastName", "PaypalEmailId"},
            {"PhoneNumber", "FacebookLink", "TwitterLink", "LinkedInLink", "ProofIdImages", "IsProofForPublic"},
    };

    /** Profile keys a sign-up request may carry. */
    private static final String[] SIGNUP_KEYS = {"FirstName", "LastName", "ProfileImage", "Certification",
            "Expertise", "Bio", "CountryId", "CityId", "ProvinceId", "Street", "PostalCode", "Latitude",
            "Longitude", "Role", "IsJobPoster", "DeviceToken", "DeviceType"};

    private static final String[] USER_INFO_KEYS = {"FirstName", "LastName", "ProfileImage", "UserName",
            "Street", "Bio", "Certification", "Expertise", "PhoneNumber", "FacebookLink", "LinkedInLink",
            "TwitterLink", "ProofIdImages", "IsProofForPublic", "PaypalFirstName", "PaypalLastName",
            "PaypalEmailId", "RegistrationDate", "CityName", "ProvinceName", "CountryName", "Latitude",
            "Longitude"};

    private final Store s;
    private final Random random = new Random();

    Accounts(Store s) {
        this.s = s;
    }

    JSONObject handle(String endpoint, NearJobsServer.Req r) throws JSONException {
        switch (endpoint) {
            case "RegisterUser3":
                return register(Store.in(r.body, "User"));
            case "IsExistEmailIdAndInsert":
                return isExistEmailIdAndInsert(Store.in(r.body, "User"));
            case "SignUpUserInfoAndSetLoginTime":
                return login(Store.in(r.body, "SignUpUserInfo"), true);
            case "GetRegisteredFbUserDetails":
                return login(Store.in(r.body, "SignUpUserInfo"), false);
            case "ApproveUser":
                return approveUser(r.arg(0));
            case "InsertUserInfo_Phase2":
                return insertUserInfoPhase2(Store.in(r.body, "User"));
            case "UpdateUserInfo_Ver1":
                return updateUserInfo(Store.in(r.body, "User"));
            case "GetUserInfo":
                return getUserInfo(r.arg(0));
            case "GetUserSpecAndDetails":
                return getUserSpecAndDetails(r.arg(0));
            case "SendForgotPasswordRequest":
                return forgotPassword(r.query.containsKey("EmailId") ? r.query.get("EmailId") : r.arg(0));
            case "Logout":
                return new JSONObject().put("logoutStatus", s.sessions.remove(r.arg(0)) != null ? "1" : "0");
            case "InsertUSerSessionDetail":
                return insertSession(r.arg(0));
            case "SendVerificationCodeViaSMS":
                return sendVerificationCode(Store.in(r.body, "SendSMS").optString("ToMobileNo"));
            case "ImportContactAndInviteFriend":
                return importContacts(r.body.optJSONArray("listInviteFriend"));
            default:
                return null;
        }
    }

    private Rec newUser(String email, String password, boolean verified) {
        Rec u = new Rec(s.newId()).s("UserName", email.trim()).s("Password", password)
                .s("RegistrationDate", Store.now()).s("IsAccountVerified", verified ? "True" : "False")
                .s("IsProofForPublic", "0").s("IsJobPoster", "0");
        s.users.put(u.id, u);
        return u;
    }

    /** Sign-up with email and password; Facebook sign-ups come verified, others verify by email. */
    private JSONObject register(JSONObject in) throws JSONException {
        String email = in.optString("Email").trim();
        if (email.length() == 0 || s.userByEmail(email) != null) {
            return new JSONObject().put("Result", "Something Went Wrong");
        }
        Rec u = newUser(email, in.optString("Password"), in.optString("IsFromFacebook").equals("1"));
        u.take(in, SIGNUP_KEYS);
        mailWelcome(u);
        return new JSONObject().put("Result", u.id);
    }

    /** The welcome mail; an unverified user's carries the verification link's userid. */
    private void mailWelcome(Rec u) {
        s.mail.add("To: " + u.g("UserName") + " | Welcome to NearJobs" + (u.is("IsAccountVerified", "True") ? ""
                : " | Verify your email: ?userid=" + u.id));
    }

    /**
     * Sign-up (SignupActivity, IsFrom "0") and Facebook login (IsFrom "1"): a known email gives
     * "Email Id is already exists", otherwise the new user's id. Facebook users come verified.
     */
    private JSONObject isExistEmailIdAndInsert(JSONObject in) throws JSONException {
        String email = in.optString("Email").trim();
        if (email.length() == 0) {
            return new JSONObject().put("Result", "failed");
        }
        if (s.userByEmail(email) != null) {
            return new JSONObject().put("Result", "Email Id is already exists");
        }
        Rec u = newUser(email, in.optString("Password"), in.optString("IsFrom").equals("1"));
        u.take(in, "FirstName", "LastName", "Role", "IsFrom", "DeviceType", "DeviceToken");
        mailWelcome(u);
        return new JSONObject().put("Result", u.id);
    }

    /**
     * LoginInfo.Message is the user id on success, "0" for wrong credentials and "1" for an email
     * not yet verified. Without a password check (Facebook) only the email must be known.
     */
    private JSONObject login(JSONObject in, boolean checkPassword) throws JSONException {
        JSONObject info = new JSONObject();
        Rec u = s.userByEmail(in.optString("UserName"));
        if (u == null || (checkPassword && !u.is("Password", in.optString("Password")))) {
            info.put("Message", "0");
        } else if (checkPassword && !u.is("IsAccountVerified", "True")) {
            info.put("Message", "1");
        } else {
            u.take(in, "Udid", "DeviceToken", "DeviceType", "DeviceName", "OSVersion");
            u.s("LastLoginTime", Store.now());
            u.out(info, "FirstName", "LastName", "ProfileImage");
            info.put("Message", u.id);
            info.put("UserSessionID", Integer.parseInt(s.newSession(u.id)));
        }
        return new JSONObject().put("LoginInfo", info);
    }

    private JSONObject approveUser(String userId) throws JSONException {
        Rec u = s.user(userId);
        if (u == null) {
            return Store.message("failed");
        }
        u.s("IsAccountVerified", "True");
        return Store.message("success");
    }

    private JSONObject insertUserInfoPhase2(JSONObject in) throws JSONException {
        Rec u = s.user(in.optString("UserID"));
        if (u == null) {
            return new JSONObject().put("Result", "Something went wrong.");
        }
        u.take(in, "ProfileImage", "Certification", "Expertise", "Bio", "IsJobPoster", "Street", "Latitude",
                "Longitude", "DeviceType", "DeviceToken", "DeviceName", "OSVersion");
        return new JSONObject().put("Result", "Success");
    }

    /** ViewType "1" personal, "2" profile, 3 payment, "4" verification; each changes only its own keys. */
    private JSONObject updateUserInfo(JSONObject in) throws JSONException {
        Rec u = s.user(in.optString("UserID"));
        int view = (int) Store.num(in.optString("ViewType"));
        if (u == null || view < 1 || view >= VIEW_KEYS.length) {
            return Store.message("Failed");
        }
        if (in.has("UserName")) {
            Rec other = s.userByEmail(in.optString("UserName"));
            if (in.optString("UserName").trim().length() == 0 || (other != null && other != u)) {
                return Store.message("Email Id is already exists");
            }
        }
        u.take(in, VIEW_KEYS[view]);
        return Store.message("Success");
    }

    private JSONObject getUserInfo(String userId) throws JSONException {
        Rec u = s.user(userId);
        if (u == null) {
            return Store.message("failed");
        }
        JSONObject o = u.out(new JSONObject(), USER_INFO_KEYS);
        o.put("UserID", u.id);
        o.put("Rating", s.rating(u.id));
        return new JSONObject().put("User", o);
    }

    private JSONObject getUserSpecAndDetails(String userId) throws JSONException {
        Rec u = s.user(userId);
        if (u == null) {
            return Store.message("failed");
        }
        return new JSONObject().put("User", u.out(new JSONObject(), "FirstName", "LastName", "Bio", "Certification"));
    }

    private JSONObject forgotPassword(String email) throws JSONException {
        Rec u = s.userByEmail(email);
        if (u == null) {
            return Store.message("This email address is not registered with us.");
        }
        s.mail.add("To: " + u.g("UserName") + " | Reset your NearJobs password");
        return Store.message("success");
    }

    private JSONObject insertSession(String email) throws JSONException {
        Rec u = s.userByEmail(email);
        return new JSONObject().put("InsertUSerSessionDetail", u == null ? "0" : s.newSession(u.id));
    }

    /** Makes a 4-digit code and keeps it for the number; the SMS itself goes nowhere. */
    private JSONObject sendVerificationCode(String number) throws JSONException {
        JSONObject sms = new JSONObject();
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() < 7) {
            sms.put("ResponseMsg", "");
        } else {
            String code = String.format(Locale.US, "%04d", random.nextInt(10000));
            s.smsCodes.put(digits, code);
            sms.put("ResponseMsg", "queued");
            sms.put("SecureCode", code);
        }
        return new JSONObject().put("SendSMS", sms);
    }

    /** Invites the contacts the list marks isChecked; the others are left out. */
    private JSONObject importContacts(JSONArray list) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c == null || !c.optBoolean("isChecked", true)) {
                continue;
            }
            Rec rec = new Rec(s.newId()).take(c, "InvitedByUserId", "ContactName", "Contact", "isNumber",
                    "CountryCode").s("IsInvited", "true");
            s.contacts.add(rec);
            if (!rec.is("isNumber", "true")) {
                s.mail.add("To: " + rec.g("Contact") + " | Invitation to NearJobs");
            }
        }
        return Store.message("Success");
    }
}
