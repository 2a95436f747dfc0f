// Stand-in for the app's own NearJobs web service, which can't be had: the data the service
// keeps (in memory only), the categories it ships, and the helpers its endpoints share.
package differenz.nearjobs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Store {

    /**
     * Categories and subcategories the service ships, in their plainest form: each line is a
     * category name followed by its subcategory names. The category names are the app's own
     * (R.array.categories); the filter, profile and worker screens send these names back.
     */
    static final String[][] CATEGORIES = {
            {"Cleaning", "House Cleaning", "Window Cleaning", "Carpet Cleaning"},
            {"Plumbing", "Leak Repair", "Drain Cleaning", "Fixture Installation"},
            {"Electrical", "Wiring", "Lighting", "Appliance Repair"},
            {"Gardening", "Lawn Mowing", "Weeding", "Tree Trimming"},
            {"Moving", "Packing", "Loading", "Furniture Moving"},
            {"Painting", "Interior Painting", "Exterior Painting", "Fence Painting"},
            {"Carpentry", "Shelving", "Door Repair", "Deck Repair"},
            {"Handyman", "Furniture Assembly", "Small Repairs", "Mounting"},
            {"Delivery", "Grocery Delivery", "Parcel Delivery", "Furniture Delivery"},
            {"Pet Care", "Dog Walking", "Pet Sitting", "Pet Grooming"},
            {"Other", "Errands", "Odd Jobs"},
    };

    /** One stored record: its id and its values under the service's own key names. */
    static final class Rec {
        final String id;
        private final Map<String, String> v = new HashMap<String, String>();

        Rec(String id) {
            this.id = id;
        }

        String g(String key) {
            String s = v.get(key);
            return s == null ? "" : s;
        }

        Rec s(String key, String value) {
            v.put(key, value == null ? "" : value);
            return this;
        }

        boolean is(String key, String value) {
            return g(key).equals(value);
        }

        /** Copies the given keys that the request holds; keys not sent stay as they are. */
        Rec take(JSONObject in, String... keys) {
            for (String k : keys) {
                if (in.has(k)) {
                    s(k, in.optString(k));
                }
            }
            return this;
        }

        /** Puts the given keys into a reply object. */
        JSONObject out(JSONObject o, String... keys) throws JSONException {
            for (String k : keys) {
                o.put(k, g(k));
            }
            return o;
        }
    }

    // Ids start at 100, so no user ever gets id "0" or "1" (the login replies' failure codes).
    private int nextId;

    final Map<String, Rec> users = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> jobs = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> skills = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> proposals = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> awards = new LinkedHashMap<String, Rec>();
    final Map<String, Rec> notifications = new LinkedHashMap<String, Rec>();
    final List<Rec> messages = new ArrayList<Rec>();
    final List<Rec> reviews = new ArrayList<Rec>();
    final List<Rec> invitations = new ArrayList<Rec>();
    final List<Rec> contacts = new ArrayList<Rec>();
    final List<Rec> reports = new ArrayList<Rec>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, Map<String, byte[]>> images = new HashMap<String, Map<String, byte[]>>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<String> mail = new ArrayList<String>();
    final List<Rec> categories = new ArrayList<Rec>();
    final List<Rec> subCategories = new ArrayList<Rec>();

    Store() {
        reset();
    }

    /** Drops everything that was added and puts back the shipped categories. */
    void reset() {
        nextId = 100;
        for (Map<String, Rec> m : list(users, jobs, skills, proposals, awards, notifications)) {
            m.clear();
        }
        messages.clear();
        reviews.clear();
        invitations.clear();
        contacts.clear();
        reports.clear();
        sessions.clear();
        images.clear();
        smsCodes.clear();
        mail.clear();
        categories.clear();
        subCategories.clear();
        for (int i = 0; i < CATEGORIES.length; i++) {
            String catId = String.valueOf(i + 1);
            categories.add(new Rec(catId).s("CategoryName", CATEGORIES[i][0]));
            for (int j = 1; j < CATEGORIES[i].length; j++) {
                subCategories.add(new Rec(String.valueOf((i + 1) * 10 + j))
                        .s("CategoryID", catId).s("SubCategoryName", CATEGORIES[i][j]));
            }
        }
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        List<T> l = new ArrayList<T>();
        for (T t : items) {
            l.add(t);
        }
        return l;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---- dates: every date the service sends is GMT ----

    /** "yyyy-MM-dd HH:mm:ss" in GMT, the form the app's convertGMTtoLocal callers parse. */
    static String now() {
        return gmt("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** The chat list's form, "MM/dd/yyyy hh:mm:ss a" (12-hour), from a stored date. */
    static String chatDate(String stored) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("GMT"));
            return gmt("MM/dd/yyyy hh:mm:ss a", in.parse(stored));
        } catch (Exception e) {
            return "";
        }
    }

    private static String gmt(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    // ---- numbers ----

    /** An amount as the app expects it, always with a "." ("25" gives "25.00"); null if not a number. */
    static String money(String s) {
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(s.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Great-circle (haversine) distance in km, one decimal, as the app shows it with " km". */
    static String distance(String lat1, String lon1, String lat2, String lon2) {
        return String.format(Locale.US, "%.1f", km(lat1, lon1, lat2, lon2));
    }

    static double km(String lat1, String lon1, String lat2, String lon2) {
        double p1 = Math.toRadians(num(lat1)), p2 = Math.toRadians(num(lat2));
        double dp = p2 - p1, dl = Math.toRadians(num(lon2) - num(lon1));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- request and reply shapes ----

    /** The object under the wrapper key (e.g. {"HouseJob":{...}}), or the body itself. */
    static JSONObject in(JSONObject body, String wrapper) {
        JSONObject o = body.optJSONObject(wrapper);
        return o != null ? o : body;
    }

    static JSONObject message(String message) throws JSONException {
        return new JSONObject().put("Message", message);
    }

    /** One page of rows: size rows from from. */
    static JSONArray page(List<JSONObject> rows, int from, int size) {
        JSONArray a = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            a.put(rows.get(i));
        }
        return a;
    }

    // ---- lookups ----

    Rec user(String id) {
        return users.get(id);
    }

    Rec userByEmail(String email) {
        for (Rec u : users.values()) {
            if (u.g("UserName").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    String fullName(Rec u) {
        return u == null ? "" : (u.g("FirstName") + " " + u.g("LastName")).trim();
    }

    String newSession(String userId) {
        String id = newId();
        sessions.put(id, userId);
        return id;
    }

    /** Users who take work: everyone except those who signed up as job posters only. */
    List<Rec> freelancers(String... excluded) {
        List<Rec> l = new ArrayList<Rec>();
        for (Rec u : users.values()) {
            if (!u.is("IsJobPoster", "1") && !list(excluded).contains(u.id)) {
                l.add(u);
            }
        }
        return l;
    }

    boolean invited(String jobId, String userId) {
        for (Rec i : invitations) {
            if (i.is("HouseJobID", jobId) && i.is("UserId", userId)) {
                return true;
            }
        }
        return false;
    }

    /** Freelancers the poster can still invite to the job. */
    int invitableCount(Rec job) {
        int n = 0;
        for (Rec u : freelancers(job.g("UserId"))) {
            if (!invited(job.id, u.id)) {
                n++;
            }
        }
        return n;
    }

    String categoryName(String categoryId) {
        for (Rec c : categories) {
            if (c.id.equals(categoryId)) {
                return c.g("CategoryName");
            }
        }
        return "";
    }

    String subCategoryName(String subCategoryId) {
        for (Rec c : subCategories) {
            if (c.id.equals(subCategoryId)) {
                return c.g("SubCategoryName");
            }
        }
        return "";
    }

    /** A job's category name; jobs name the subcategory under "Category", so the id decides. */
    String jobCategory(Rec job) {
        String name = categoryName(job.g("CategoryID"));
        return name.length() > 0 ? name : job.g("Category");
    }

    String jobSubCategory(Rec job) {
        String name = subCategoryName(job.g("SubCategoryID"));
        return name.length() > 0 ? name : job.g("Category");
    }

    List<Rec> proposalsOf(String jobId) {
        List<Rec> l = new ArrayList<Rec>();
        for (Rec p : proposals.values()) {
            if (p.is("HouseJobID", jobId)) {
                l.add(p);
            }
        }
        return l;
    }

    /** The worker's proposal (offer and conversation) on the job, or null. */
    Rec proposalOf(String jobId, String workerId) {
        for (Rec p : proposals.values()) {
            if (p.is("HouseJobID", jobId) && p.is("WorkerId", workerId)) {
                return p;
            }
        }
        return null;
    }

    /** The job's current award (not unassigned), or null. */
    Rec activeAward(String jobId) {
        for (Rec a : awards.values()) {
            if (a.is("HouseJobID", jobId) && a.is("Active", "1")) {
                return a;
            }
        }
        return null;
    }

    Rec review(String awardId, String fromJobPoster) {
        for (Rec r : reviews) {
            if (r.is("AwardedJobId", awardId) && r.is("IsFromJobPoster", fromJobPoster)) {
                return r;
            }
        }
        return null;
    }

    /** The user's star rating "0".."5": the rounded mean of the reviews about them. */
    String rating(String userId) {
        int sum = 0, n = 0;
        for (Rec r : reviews) {
            if (r.is("AboutUserId", userId)) {
                sum += (int) num(r.g("ReviewRating"));
                n++;
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round((float) sum / n));
    }

    // ---- chat messages and notifications ----

    /** Adds a message to a proposal's conversation; type "1" is a user's message, "2" a system row. */
    Rec addMessage(Rec proposal, String senderId, String text, String amount, String type) {
        Rec m = new Rec(newId()).s("ProposalID", proposal.id).s("HouseJobID", proposal.g("HouseJobID"))
                .s("SenderId", senderId).s("TxtMsg", text).s("BidAmount", amount)
                .s("MsgDateTime", now()).s("MessageType", type).s("IsRead", "0");
        messages.add(m);
        return m;
    }

    /** A notification for toUser about the job, from fromUser; page is where tapping it leads. */
    void notify(String toUser, String fromUser, String page, String jobId, String text) {
        if (toUser.equals(fromUser) || user(toUser) == null) {
            return;
        }
        Rec n = new Rec(newId()).s("NotificationUserId", toUser).s("NotficationFrom", fromUser)
                .s("NotificationPage", page).s("RedirectObjectId", jobId)
                .s("RedirectObjectKey", "HouseJobID").s("NotificationText", text)
                .s("NotificationDateTime", now()).s("IsRead", "0");
        notifications.put(n.id, n);
    }

    /** The three badge counts the job-list screens read, for the user. */
    void counts(JSONObject o, String userId) throws JSONException {
        int newProposals = 0, newAwards = 0, unread = 0;
        for (Rec p : proposals.values()) {
            Rec job = jobs.get(p.g("HouseJobID"));
            if (job != null && job.is("UserId", userId) && p.is("Seen", "0")) {
                newProposals++;
            }
        }
        for (Rec a : awards.values()) {
            if (a.is("WorkerId", userId) && a.is("Active", "1") && a.is("Seen", "0")) {
                newAwards++;
            }
        }
        for (Rec n : notifications.values()) {
            if (n.is("NotificationUserId", userId) && n.is("IsRead", "0")) {
                unread++;
            }
        }
        o.put("NotificationCount", String.valueOf(newProposals));
        o.put("NotificationListCount", String.valueOf(unread));
        o.put("ProposalNotificationCount", String.valueOf(newAwards));
    }
}
