// Stand-in for the app's own NearJobs web service, which can't be had: the job endpoints
// (categories, posting and editing jobs, job lists and details, proposals, awarding,
// completing, paying, receipts and reviews).
package differenz.nearjobs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import differenz.nearjobs.server.Store.Rec;

final class Jobs {

    /** Job statuses: 1 open, 2 awarded, 3 done (unpaid), 4 paid. */
    private static final String OPEN = "1", AWARDED = "2", DONE = "3", PAID = "4";

    private final Store s;

    Jobs(Store s) {
        this.s = s;
    }

    JSONObject handle(String endpoint, NearJobsServer.Req r) throws JSONException {
        switch (endpoint) {
            case "GetCategories":
                return getCategories();
            case "GetSubCategoriesByCategory":
                return getSubCategories(r.body.optString("Id"));
            case "InsertHouseJobWithMultipleImages_New":
                return insertJob(Store.in(r.body, "HouseJob"));
            case "GetHouseJobList_ImproderdVer":
                return jobList(Store.in(r.body, "HouseJob"), false);
            case "GetHouseJobListByCategoryWithSearch":
                return jobList(Store.in(r.body, "HouseJob"), true);
            case "GetHouseJobDetailByJobId_New":
            case "GetHouseJobDetailByJobId":
                return jobDetail(r.arg(0), r.arg(1), r.arg(2));
            case "GetAllJobsByJobPoster":
                return jobsByPoster(r.arg(0), r.arg(1), r.arg(2));
            case "StartStopProposalForJob":
                return startStopProposals(r.arg(0), r.arg(1));
            case "MyJobList_Ver1":
            case "MyJobList_Ver1_New":
                return myJobs(Store.in(r.body, "HouseJob").optString("UserId"));
            case "MyAwardedJobList_Ver1":
                return myAwardedJobs(r.arg(0), r.arg(1), r.arg(2));
            case "ListAllProposalByJobID":
                return proposalList(r.arg(0));
            case "InsertAwardHouseJob":
                return award(Store.in(r.body, "AwardHouseJob"));
            case "CompleteAwardedJob":
                return complete(Store.in(r.body, "AwardHouseJob"));
            case "spUnAssignJob":
                return unassign(r.arg(0), r.arg(1));
            case "PayJobAmount":
                return pay(Store.in(r.body, "ProposalPayment"));
            case "GetProductionDetail":
                return productionDetail();
            case "GetAwardedJobPaymentDetail":
                return paymentDetail(r.arg(0));
            case "SendReceiptOnMyEmail":
                return sendReceipt(r.arg(0));
            case "GetReviewDetail":
                return reviewDetail(r.arg(0), r.arg(1));
            case "InsertReview":
                return insertReview(Store.in(r.body, "Review"));
            default:
                return null;
        }
    }

    private JSONObject getCategories() throws JSONException {
        JSONArray a = new JSONArray();
        for (Rec c : s.categories) {
            a.put(new JSONObject().put("ID", c.id).put("CategoryName", c.g("CategoryName")));
        }
        return new JSONObject().put("Categories", a);
    }

    private JSONObject getSubCategories(String categoryId) throws JSONException {
        JSONArray a = new JSONArray();
        for (Rec c : s.subCategories) {
            if (c.is("CategoryID", categoryId)) {
                a.put(new JSONObject().put("Id", c.id).put("SubCategoryName", c.g("SubCategoryName")));
            }
        }
        return new JSONObject().put("SubCategories", a);
    }

    /**
     * New job when HouseJobID is "0" (or unknown), otherwise an edit of the poster's job. Message is
     * "<job id>_<number of freelancers who can still be invited>", or "failed".
     */
    private JSONObject insertJob(JSONObject in) throws JSONException {
        Rec poster = s.user(in.optString("UserId"));
        Rec job = s.jobs.get(in.optString("HouseJobID"));
        String amount = Store.money(in.optString("Amount", job == null ? "" : job.g("Amount")));
        if (poster == null || amount == null || (job != null && !job.is("UserId", poster.id))
                || (job == null && in.optString("JobTitle").trim().length() == 0)) {
            return Store.message("failed");
        }
        if (job == null) {
            job = new Rec(s.newId()).s("UserId", poster.id).s("EntryDateTime", Store.now())
                    .s("JobStatus", OPEN).s("TagFlag", "false");
            s.jobs.put(job.id, job);
        }
        job.take(in, "DeviceUDID", "Latitude", "Longitude", "JobTitle", "Description", "Category", "CategoryID",
                "SubCategoryID", "CommunicateVia", "Address", "NoOfPeople", "PaymentType", "Currency",
                "PaymentMethod");
        job.s("Amount", amount);
        JSONArray images = in.optJSONArray("Images");
        if (images != null) {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < images.length(); i++) {
                if (images.optString(i).trim().length() > 0) {
                    names.add(images.optString(i).trim());
                }
            }
            job.s("JobPlaceImage", join(names));
        }
        return Store.message(job.id + "_" + s.invitableCount(job));
    }

    private static String join(List<String> names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) {
            b.append(b.length() > 0 ? "," : "").append(n);
        }
        return b.toString();
    }

    /** A job as the job lists show it, seen by viewerId from (lat, lon). */
    private JSONObject jobRow(Rec job, String viewerId, String lat, String lon) throws JSONException {
        Rec poster = s.user(job.g("UserId"));
        Rec mine = s.proposalOf(job.id, viewerId);
        JSONObject o = job.out(new JSONObject(), "JobTitle", "Description", "Address", "Amount", "PaymentType",
                "PaymentMethod", "JobStatus", "UserId", "EntryDateTime");
        o.put("HouseJobID", job.id);
        o.put("JobPosterName", s.fullName(poster));
        o.put("JobPosterImage", poster == null ? "" : poster.g("ProfileImage"));
        o.put("JobPlaceImage", job.g("JobPlaceImage"));
        o.put("Distance", Store.distance(lat, lon, job.g("Latitude"), job.g("Longitude")));
        o.put("Category", s.jobCategory(job));
        // TagFlag here tells whether the viewer already has an offer on the job.
        o.put("TagFlag", mine != null ? "true" : "false");
        o.put("ProposalId", mine != null ? mine.id : "");
        return o;
    }

    /**
     * Jobs near (Latitudenew, Longitudenew), nearest first, in pages of 10 from RecFrom, with the
     * total and the user's badge counts. With search, filtered by a comma-separated category
     * list and/or keywords (every word must appear) and not paged. Jobs whose poster stopped
     * taking offers are left out for everyone else.
     */
    private JSONObject jobList(JSONObject in, boolean search) throws JSONException {
        final String userId = in.optString("UserId");
        final String lat = in.optString("Latitudenew"), lon = in.optString("Longitudenew");
        List<String> cats = new ArrayList<String>();
        for (String c : in.optString("Category").split(",")) {
            if (c.trim().length() > 0) {
                cats.add(c.trim().toLowerCase());
            }
        }
        String[] words = in.optString("SearchText").trim().toLowerCase().split("\\s+");
        List<Rec> found = new ArrayList<Rec>();
        for (Rec job : s.jobs.values()) {
            if (job.is("TagFlag", "true") && !job.is("UserId", userId)) {
                continue;
            }
            if (search) {
                String cat = s.jobCategory(job).toLowerCase(), sub = s.jobSubCategory(job).toLowerCase();
                if (cats.size() > 0 && !cats.contains(cat) && !cats.contains(sub)) {
                    continue;
                }
                String text = (job.g("JobTitle") + " " + job.g("Description") + " " + cat + " " + sub).toLowerCase();
                boolean all = true;
                for (String w : words) {
                    all &= text.contains(w);
                }
                if (!all) {
                    continue;
                }
            }
            found.add(job);
        }
        nearestFirst(found, lat, lon);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Rec job : found) {
            rows.add(jobRow(job, userId, lat, lon));
        }
        JSONObject o = new JSONObject();
        o.put("HouseJobs", search ? Store.page(rows, 0, rows.size()) : Store.page(rows, in.optInt("RecFrom"), 10));
        o.put("TotalRecords", rows.size());
        s.counts(o, userId);
        return new JSONObject().put("HouseJobsWithNotification", o);
    }

    /** Sorts nearest first; equal distances newest first. */
    static void nearestFirst(List<Rec> recs, final String lat, final String lon) {
        Collections.sort(recs, new Comparator<Rec>() {
            @Override
            public int compare(Rec a, Rec b) {
                int c = Double.compare(Store.km(lat, lon, a.g("Latitude"), a.g("Longitude")),
                        Store.km(lat, lon, b.g("Latitude"), b.g("Longitude")));
                return c != 0 ? c : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
    }

    private JSONObject jobDetail(String jobId, String lat, String lon) throws JSONException {
        Rec job = s.jobs.get(jobId);
        if (job == null) {
            return Store.message("failed");
        }
        Rec poster = s.user(job.g("UserId"));
        JSONObject o = job.out(new JSONObject(), "JobTitle", "Description", "Address", "Latitude", "Longitude",
                "NoOfPeople", "CommunicateVia", "PaymentMethod", "Amount", "PaymentType", "Currency", "JobStatus",
                "UserId", "EntryDateTime", "JobPlaceImage", "CategoryID", "SubCategoryID", "TagFlag");
        o.put("HouseJobID", job.id);
        o.put("JobPosterName", s.fullName(poster));
        o.put("JobPosterImage", poster == null ? "" : poster.g("ProfileImage"));
        o.put("Distance", Store.distance(lat, lon, job.g("Latitude"), job.g("Longitude")));
        o.put("Category", s.jobCategory(job));
        o.put("CategoryName", s.jobCategory(job));
        o.put("SubCategoryName", s.jobSubCategory(job));
        o.put("NoOfProposal", String.valueOf(s.proposalsOf(job.id).size()));
        return new JSONObject().put("HouseJobDetail", o);
    }

    private JSONObject jobsByPoster(String posterId, String lat, String lon) throws JSONException {
        JSONArray a = new JSONArray();
        List<Rec> list = new ArrayList<Rec>(s.jobs.values());
        Collections.reverse(list);
        for (Rec job : list) {
            if (job.is("UserId", posterId)) {
                JSONObject o = job.out(new JSONObject(), "JobTitle", "Address", "Amount", "JobPlaceImage",
                        "EntryDateTime", "Description", "JobStatus");
                o.put("HouseJobID", job.id);
                o.put("Distance", Store.distance(lat, lon, job.g("Latitude"), job.g("Longitude")));
                o.put("Category", s.jobCategory(job));
                a.put(o);
            }
        }
        return new JSONObject().put("HouseJobList", a);
    }

    /** Tag "1" stops taking offers on the job, "0" starts again. */
    private JSONObject startStopProposals(String jobId, String tag) throws JSONException {
        Rec job = s.jobs.get(jobId);
        if (job == null || !(tag.equals("0") || tag.equals("1"))) {
            return Store.message("failed");
        }
        job.s("TagFlag", tag.equals("1") ? "true" : "false");
        return Store.message("Success");
    }

    /** All the user's posted jobs, newest first, each with its award (if any) and offer counts. */
    private JSONObject myJobs(String userId) throws JSONException {
        Rec me = s.user(userId);
        JSONArray a = new JSONArray();
        List<Rec> list = new ArrayList<Rec>(s.jobs.values());
        Collections.reverse(list);
        for (Rec job : list) {
            if (!job.is("UserId", userId)) {
                continue;
            }
            JSONObject o = job.out(new JSONObject(), "JobTitle", "Amount", "PaymentType", "PaymentMethod",
                    "JobStatus", "EntryDateTime", "JobPlaceImage");
            o.put("HouseJobID", job.id);
            o.put("JobPosterName", s.fullName(me));
            o.put("JobPosterImage", me == null ? "" : me.g("ProfileImage"));
            o.put("Distance", me == null ? "0.0"
                    : Store.distance(me.g("Latitude"), me.g("Longitude"), job.g("Latitude"), job.g("Longitude")));
            o.put("Category", s.jobCategory(job));
            // Here TagFlag is "true" when the poster stopped taking offers.
            o.put("TagFlag", job.g("TagFlag"));
            int fresh = 0;
            List<Rec> offers = s.proposalsOf(job.id);
            for (Rec p : offers) {
                fresh += p.is("Seen", "0") ? 1 : 0;
            }
            o.put("NewProposal", String.valueOf(fresh));
            o.put("NoOfProposal", String.valueOf(offers.size()));
            Rec award = s.activeAward(job.id);
            Rec offer = award == null ? null : s.proposals.get(award.g("ProposalID"));
            Rec worker = award == null ? null : s.user(award.g("WorkerId"));
            o.put("AwardedJobId", award == null ? "" : award.id);
            o.put("ProposalId", offer == null ? "" : offer.id);
            o.put("JobSeekerUserId", worker == null ? "" : worker.id);
            o.put("BidderFullName", s.fullName(worker));
            o.put("BidderImage", worker == null ? "" : worker.g("ProfileImage"));
            o.put("BidderPrice", offer == null ? "" : offer.g("Amount"));
            a.put(o);
        }
        return new JSONObject().put("HouseJobList", a);
    }

    /** Jobs awarded to the user; listing them clears the user's new-award count. */
    private JSONObject myAwardedJobs(String userId, String lat, String lon) throws JSONException {
        JSONArray a = new JSONArray();
        List<Rec> list = new ArrayList<Rec>(s.awards.values());
        Collections.reverse(list);
        for (Rec award : list) {
            Rec job = s.jobs.get(award.g("HouseJobID"));
            if (job == null || !award.is("WorkerId", userId) || !award.is("Active", "1")) {
                continue;
            }
            award.s("Seen", "1");
            JSONObject o = award.out(new JSONObject(), "Amount", "IsCompleted", "IsPayed");
            o.put("UserId", job.g("UserId"));
            o.put("JobPlaceImage", job.g("JobPlaceImage"));
            o.put("JobTitle", job.g("JobTitle"));
            o.put("Distance", Store.distance(lat, lon, job.g("Latitude"), job.g("Longitude")));
            o.put("Category", s.jobCategory(job));
            o.put("HouseJobID", job.id);
            o.put("AwardedJobID", award.id);
            a.put(o);
        }
        return new JSONObject().put("AwardedHouseJobList", a);
    }

    /** The offers on a job; IsRead tells whether the poster had listed them before, and now they are. */
    private JSONObject proposalList(String jobId) throws JSONException {
        JSONArray a = new JSONArray();
        for (Rec p : s.proposalsOf(jobId)) {
            Rec worker = s.user(p.g("WorkerId"));
            String lastText = "";
            boolean unread = false;
            for (Rec m : s.messages) {
                if (m.is("ProposalID", p.id) && m.is("SenderId", p.g("WorkerId")) && m.is("MessageType", "1")) {
                    lastText = m.g("TxtMsg");
                    unread |= m.is("IsRead", "0");
                }
            }
            JSONObject o = p.out(new JSONObject(), "Amount", "IsAwarded", "IsRead", "ProposalDateTime");
            o.put("ProposalID", p.id);
            o.put("HouseJobID", jobId);
            o.put("UserID", p.g("WorkerId"));
            o.put("TxtMsg", lastText);
            o.put("IsTxtMsgChanged", unread ? "1" : "0");
            o.put("Rating", s.rating(p.g("WorkerId")));
            if (worker != null) {
                worker.out(o, "FirstName", "LastName", "UserName", "Certification");
                o.put("Picture", worker.g("ProfileImage"));
            } else {
                o.put("FirstName", "").put("LastName", "").put("UserName", "").put("Certification", "").put("Picture", "");
            }
            a.put(o);
            p.s("IsRead", "1").s("Seen", "1");
        }
        return new JSONObject().put("ProposalList", a);
    }

    /** Awards the open job to the proposal's worker. */
    private JSONObject award(JSONObject in) throws JSONException {
        Rec p = s.proposals.get(in.optString("ProposalID"));
        Rec job = s.jobs.get(in.optString("HouseJobID"));
        if (p == null || job == null || !p.is("HouseJobID", job.id) || !job.is("JobStatus", OPEN)) {
            return Store.message("failed");
        }
        Rec award = new Rec(s.newId()).s("HouseJobID", job.id).s("ProposalID", p.id)
                .s("WorkerId", p.g("WorkerId")).s("PosterId", job.g("UserId")).s("Amount", p.g("Amount"))
                .s("AwardedDateTime", Store.now()).s("IsCompleted", "0").s("IsPayed", "0")
                .s("Active", "1").s("Seen", "0");
        s.awards.put(award.id, award);
        job.s("JobStatus", AWARDED);
        p.s("IsAwarded", "1");
        String poster = s.fullName(s.user(job.g("UserId")));
        s.addMessage(p, job.g("UserId"), poster + " awarded the job to " + s.fullName(s.user(p.g("WorkerId")))
                + ".", "", "2");
        s.notify(p.g("WorkerId"), job.g("UserId"), "Awardjobs", job.id,
                poster + " awarded you the job \"" + job.g("JobTitle") + "\".");
        return Store.message("Success");
    }

    private Rec awardFor(JSONObject in) {
        Rec award = s.awards.get(in.optString("AwardedJobID"));
        return award != null ? award : s.activeAward(in.optString("HouseJobID"));
    }

    /** The poster approves the awarded job as done. */
    private JSONObject complete(JSONObject in) throws JSONException {
        Rec award = awardFor(in);
        Rec job = award == null ? null : s.jobs.get(award.g("HouseJobID"));
        if (job == null || !award.is("Active", "1") || !job.is("JobStatus", AWARDED)) {
            return Store.message("failed");
        }
        award.s("IsCompleted", "1").s("CompletedDateTime", Store.now());
        job.s("JobStatus", DONE);
        s.notify(award.g("WorkerId"), job.g("UserId"), "MyAccount", job.id, s.fullName(s.user(job.g("UserId")))
                + " marked \"" + job.g("JobTitle") + "\" as done. Add your PayPal details in My Account to get paid.");
        return Store.message("Success");
    }

    /** Takes the job back from the awarded worker; it is open for offers again. */
    private JSONObject unassign(String jobId, String proposalId) throws JSONException {
        Rec job = s.jobs.get(jobId);
        Rec award = s.activeAward(jobId);
        if (job == null || award == null || !award.is("ProposalID", proposalId) || !job.is("JobStatus", AWARDED)) {
            return Store.message("failed");
        }
        award.s("Active", "0");
        job.s("JobStatus", OPEN);
        Rec p = s.proposals.get(proposalId);
        if (p != null) {
            p.s("IsAwarded", "0");
        }
        s.notify(award.g("WorkerId"), job.g("UserId"), "FindNearByJob", job.id,
                s.fullName(s.user(job.g("UserId"))) + " unassigned you from \"" + job.g("JobTitle") + "\".");
        return Store.message("Success");
    }

    /** Records the poster's payment for a done job. */
    private JSONObject pay(JSONObject in) throws JSONException {
        Rec job = s.jobs.get(in.optString("HouseJobID"));
        Rec award = job == null ? null : s.activeAward(job.id);
        if (award == null || !job.is("JobStatus", DONE)
                || (in.has("ProposalID") && !award.is("ProposalID", in.optString("ProposalID")))) {
            return Store.message("failed");
        }
        String paid = Store.money(in.optString("PaybalAmount"));
        award.s("IsPayed", "1").s("PaidAmount", paid != null ? paid : award.g("Amount"))
                .s("PaidDate", Store.now()).s("ReceiptNo", "NJ" + s.newId())
                .s("PaypalResponse", in.optString("PaypalResponse"));
        job.s("JobStatus", PAID);
        s.notify(award.g("WorkerId"), job.g("UserId"), "Awardjobs", job.id, s.fullName(s.user(job.g("UserId")))
                + " paid $" + award.g("PaidAmount") + " for \"" + job.g("JobTitle") + "\".");
        return Store.message("Success");
    }

    /** The PayPal settings the app pays with; this service takes sandbox payments only. */
    private JSONObject productionDetail() throws JSONException {
        return new JSONObject().put("PaymentDetail", new JSONObject().put("IsEnableProduction", "0")
                .put("ProductionKey", "").put("SandBoxKey", "nearjobs-sandbox"));
    }

    /** The award by its id; the payment screens name it houseJobId, so a job id finds its award too. */
    private Rec awardById(String id) {
        Rec award = s.awards.get(id);
        return award != null ? award : s.activeAward(id);
    }

    private JSONObject paymentDetail(String id) throws JSONException {
        Rec award = awardById(id);
        Rec job = award == null ? null : s.jobs.get(award.g("HouseJobID"));
        if (job == null) {
            return Store.message("failed");
        }
        boolean paid = award.is("IsPayed", "1");
        String fee = paid ? award.g("PaidAmount") : award.g("Amount");
        JSONObject o = new JSONObject();
        o.put("JobTitle", job.g("JobTitle"));
        o.put("CompletedBy", s.fullName(s.user(award.g("WorkerId"))));
        o.put("CompletedDate", award.g("CompletedDateTime"));
        o.put("Fee", fee);
        o.put("ServiceFee", "0.00");
        o.put("SubTotal", fee);
        o.put("Status", paid ? "Paid" : "Unpaid");
        o.put("PaidDate", award.g("PaidDate"));
        o.put("PaidBy", paid ? s.fullName(s.user(award.g("PosterId"))) : "");
        o.put("ReceiptNo", award.g("ReceiptNo"));
        return new JSONObject().put("PaymentDetail", o);
    }

    private JSONObject sendReceipt(String id) throws JSONException {
        Rec award = awardById(id);
        Rec job = award == null ? null : s.jobs.get(award.g("HouseJobID"));
        Rec poster = award == null ? null : s.user(award.g("PosterId"));
        if (job == null || poster == null || !award.is("IsPayed", "1")) {
            return Store.message("No payment has been made for this job yet.");
        }
        s.mail.add("To: " + poster.g("UserName") + " | Receipt " + award.g("ReceiptNo") + " for \""
                + job.g("JobTitle") + "\": $" + award.g("PaidAmount"));
        return Store.message("success");
    }

    /** The review of the award from one side: "1" the poster's review of the worker, "0" the worker's. */
    private JSONObject reviewDetail(String awardId, String fromJobPoster) throws JSONException {
        Rec review = s.review(awardId, fromJobPoster);
        JSONObject o = new JSONObject().put("ReviewRating", "").put("ReviewComment", "").put("ReviewType", "");
        if (review != null) {
            review.out(o, "ReviewRating", "ReviewComment", "ReviewType", "ReviewDateTime");
        }
        return new JSONObject().put("Review", o);
    }

    /** Adds or replaces one side's review of an award; the reviewed user is told. */
    private JSONObject insertReview(JSONObject in) throws JSONException {
        Rec award = s.awards.get(in.optString("AwardedJobId"));
        Rec job = award == null ? null : s.jobs.get(award.g("HouseJobID"));
        if (job == null) {
            return Store.message("failed");
        }
        String side = in.optString("IsFromJobPoster").equals("1") ? "1" : "0";
        Rec review = s.review(award.id, side);
        if (review == null) {
            review = new Rec(s.newId()).s("AwardedJobId", award.id).s("IsFromJobPoster", side)
                    .s("ReviewRating", "0")
                    .s("AboutUserId", side.equals("1") ? award.g("WorkerId") : award.g("PosterId"));
            s.reviews.add(review);
        }
        if (in.has("ReviewRating")) {
            review.s("ReviewRating", String.valueOf(Math.max(0, Math.min(5, (int) Store.num(in.optString("ReviewRating"))))));
        }
        review.take(in, "ReviewType", "ReviewComment").s("ReviewerId", in.optString("JobPosterUserId"))
                .s("ReviewDateTime", Store.now());
        Rec p = s.proposals.get(award.g("ProposalID"));
        if (p != null) {
            s.addMessage(p, review.g("ReviewerId"), s.fullName(s.user(review.g("ReviewerId"))) + " left a review: "
                    + review.g("ReviewRating") + " of 5.", "", "2");
        }
        s.notify(review.g("AboutUserId"), review.g("ReviewerId"), "Awardjobs", job.id,
                s.fullName(s.user(review.g("ReviewerId"))) + " reviewed you for \"" + job.g("JobTitle") + "\".");
        return Store.message("success");
    }
}
