// Stand-in for the app's own NearJobs web service, which can't be had: the worker endpoints
// (skills, nearby workers, freelancers for a job, invitations, a worker's portfolio).
package differenz.nearjobs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import differenz.nearjobs.server.Store.Rec;

final class Workers {

    private final Store s;

    Workers(Store s) {
        this.s = s;
    }

    JSONObject handle(String endpoint, NearJobsServer.Req r) throws JSONException {
        switch (endpoint) {
            case "InsertUserSkill":
                return insertSkill(Store.in(r.body, "HouseJob"));
            case "GetWorkerSkill":
                return workerSkills(Store.in(r.body, "WorkerSkill"));
            case "GetSkillDetailBySkillId":
                return skillDetail(r.arg(0), r.arg(1), r.arg(2));
            case "GetAllSkillsByPoster":
                return skillsByPoster(r.arg(0), r.arg(1), r.arg(2));
            case "GetNearJobWorkers_Improved2":
                return nearbyWorkers(Store.in(r.body, "NearbyWorkers"));
            case "ListAllFreelancers_Improved":
                return freelancersForJob(r.arg(0), r.arg(1), (int) Store.num(r.arg(2)));
            case "AllFreelancerInvitationImproved":
            case "FreelancerInvitationImproved":
                return invite(Store.in(r.body, "FreelancerInvitation"));
            case "GetJobSeekerDetail":
                return jobSeekerDetail(r.arg(0));
            default:
                return null;
        }
    }

    /** A new skill (HouseJobID "0") or an edit of the user's skill; Message is the skill id or "failed". */
    private JSONObject insertSkill(JSONObject in) throws JSONException {
        Rec user = s.user(in.optString("UserId"));
        Rec skill = s.skills.get(in.optString("HouseJobID"));
        String amount = Store.money(in.optString("Amount"));
        if (user == null || amount == null || in.optString("JobTitle").trim().length() == 0
                || (skill != null && !skill.is("UserId", user.id))) {
            return Store.message("failed");
        }
        if (skill == null) {
            skill = new Rec(s.newId()).s("UserId", user.id).s("EntryDateTime", Store.now());
            s.skills.put(skill.id, skill);
        }
        skill.take(in, "Latitude", "Longitude", "Currency", "JobTitle", "PaymentType", "Description", "Address",
                "Category", "DeviceUDID");
        skill.s("Amount", amount);
        JSONArray images = in.optJSONArray("Images");
        StringBuilder names = new StringBuilder();
        for (int i = 0; images != null && i < images.length(); i++) {
            if (images.optString(i).trim().length() > 0) {
                names.append(names.length() > 0 ? "," : "").append(images.optString(i).trim());
            }
        }
        skill.s("JobPlaceImage", names.toString());
        return Store.message(skill.id);
    }

    private JSONObject skillRow(Rec skill, String lat, String lon) throws JSONException {
        Rec poster = s.user(skill.g("UserId"));
        JSONObject o = skill.out(new JSONObject(), "Category", "Amount", "PaymentType", "UserId", "JobPlaceImage",
                "Description", "Address", "EntryDateTime", "Latitude", "Longitude", "Currency");
        o.put("SkillID", skill.id);
        o.put("SkillTitle", skill.g("JobTitle"));
        o.put("SkillPosterName", s.fullName(poster));
        o.put("JobPosterImage", poster == null ? "" : poster.g("ProfileImage"));
        o.put("Distance", Store.distance(lat, lon, skill.g("Latitude"), skill.g("Longitude")));
        // Skills are always open and nobody makes offers on them.
        o.put("SkillStatus", "1");
        o.put("TagFlag", "false");
        o.put("NoOfProposal", "0");
        return o;
    }

    /** Skills near the point, nearest first, in pages of 10 from RecFrom. */
    private JSONObject workerSkills(JSONObject in) throws JSONException {
        String lat = in.optString("Latitudenew"), lon = in.optString("Longitudenew");
        List<Rec> list = new ArrayList<Rec>(s.skills.values());
        Jobs.nearestFirst(list, lat, lon);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Rec skill : list) {
            rows.add(skillRow(skill, lat, lon));
        }
        JSONObject o = new JSONObject().put("WorkerSkills", Store.page(rows, in.optInt("RecFrom"), 10));
        o.put("TotalRecords", rows.size());
        return new JSONObject().put("WorkerSkill", o);
    }

    private JSONObject skillDetail(String skillId, String lat, String lon) throws JSONException {
        Rec skill = s.skills.get(skillId);
        if (skill == null) {
            return Store.message("failed");
        }
        return new JSONObject().put("SkillDetail", skillRow(skill, lat, lon));
    }

    private JSONObject skillsByPoster(String posterId, String lat, String lon) throws JSONException {
        JSONArray a = new JSONArray();
        List<Rec> list = new ArrayList<Rec>(s.skills.values());
        Collections.reverse(list);
        for (Rec skill : list) {
            if (skill.is("UserId", posterId)) {
                a.put(skillRow(skill, lat, lon));
            }
        }
        return new JSONObject().put("SkillList", a);
    }

    private JSONObject workerRow(Rec u, String lat, String lon) throws JSONException {
        JSONObject o = u.out(new JSONObject(), "FirstName", "LastName", "Bio", "Certification", "Expertise",
                "ProfileImage", "UserName");
        o.put("UserID", u.id);
        o.put("LocationDistance", Store.distance(lat, lon, u.g("Latitude"), u.g("Longitude")));
        return o;
    }

    /** Freelancers near the point, nearest first, optionally with the speciality, in pages of 20. */
    private JSONObject nearbyWorkers(JSONObject in) throws JSONException {
        String lat = in.optString("Latitude"), lon = in.optString("Longitude");
        String speciality = in.optString("Speciality").trim();
        List<Rec> list = new ArrayList<Rec>();
        for (Rec u : s.freelancers(in.optString("UserId"))) {
            if (speciality.length() == 0 || speciality.equalsIgnoreCase("none") || hasSpeciality(u, speciality)) {
                list.add(u);
            }
        }
        Jobs.nearestFirst(list, lat, lon);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Rec u : list) {
            rows.add(workerRow(u, lat, lon));
        }
        JSONObject o = new JSONObject().put("FreelancersList", Store.page(rows, in.optInt("RecFrom"), 20));
        o.put("TotalRecords", rows.size());
        return new JSONObject().put("User", o);
    }

    private static boolean hasSpeciality(Rec u, String speciality) {
        for (String c : u.g("Certification").split(",")) {
            if (c.trim().equalsIgnoreCase(speciality)) {
                return true;
            }
        }
        return false;
    }

    /** Freelancers for the job (not its poster, not the asking user), nearest to the job first, pages of 20. */
    private JSONObject freelancersForJob(String userId, String jobId, int from) throws JSONException {
        Rec job = s.jobs.get(jobId);
        String lat = job == null ? "" : job.g("Latitude"), lon = job == null ? "" : job.g("Longitude");
        List<Rec> list = s.freelancers(userId, job == null ? "" : job.g("UserId"));
        Jobs.nearestFirst(list, lat, lon);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Rec u : list) {
            rows.add(workerRow(u, lat, lon));
        }
        JSONObject o = new JSONObject().put("FreelancersList", Store.page(rows, from, 20));
        o.put("TotalRecords", rows.size());
        return new JSONObject().put("FreelancersList", o);
    }

    /**
     * Invites the Invitees, named by user name (email) or id, to the job; invite-all names every
     * freelancer the poster's screen has loaded. Each new invitee gets a notification that leads
     * to the job.
     */
    private JSONObject invite(JSONObject in) throws JSONException {
        Rec job = s.jobs.get(in.optString("JobId"));
        if (job == null) {
            return Store.message("failed");
        }
        String from = in.optString("UserId").length() > 0 ? in.optString("UserId") : job.g("UserId");
        List<Rec> targets = new ArrayList<Rec>();
        JSONArray names = in.optJSONArray("Invitees");
        for (int i = 0; names != null && i < names.length(); i++) {
            Rec u = s.userByEmail(names.optString(i));
            u = u != null ? u : s.user(names.optString(i));
            if (u != null && !u.id.equals(job.g("UserId")) && !targets.contains(u)) {
                targets.add(u);
            }
        }
        if (targets.isEmpty()) {
            return Store.message("No invitees");
        }
        for (Rec u : targets) {
            if (!s.invited(job.id, u.id)) {
                s.invitations.add(new Rec(s.newId()).s("HouseJobID", job.id).s("UserId", u.id).s("InvitedBy", from)
                        .s("InvitedDateTime", Store.now()));
                s.notify(u.id, from, "FindNearByJob", job.id,
                        s.fullName(s.user(from)) + " invited you to the job \"" + job.g("JobTitle") + "\".");
            }
        }
        return Store.message("Success");
    }

    /** A worker's portfolio: profile, verifications and the jobs they completed with the posters' reviews. */
    private JSONObject jobSeekerDetail(String userId) throws JSONException {
        Rec u = s.user(userId);
        if (u == null) {
            return Store.message("failed");
        }
        JSONArray done = new JSONArray();
        for (Rec award : s.awards.values()) {
            Rec job = s.jobs.get(award.g("HouseJobID"));
            if (job == null || !award.is("WorkerId", u.id) || !award.is("Active", "1")
                    || !award.is("IsCompleted", "1")) {
                continue;
            }
            JSONObject detail = award.out(new JSONObject(), "CompletedDateTime", "Amount", "IsCompleted", "IsPayed",
                    "AwardedDateTime");
            job.out(detail, "JobPlaceImage", "Description", "JobTitle", "Address");
            detail.put("HouseJobID", job.id);
            detail.put("Category", s.jobCategory(job));
            Rec review = s.review(award.id, "1");
            JSONObject r = new JSONObject().put("ReviewType", "").put("ReviewDateTime", "").put("ReviewRating", "0")
                    .put("ReviewComment", "");
            if (review != null) {
                review.out(r, "ReviewType", "ReviewDateTime", "ReviewRating", "ReviewComment");
            }
            done.put(new JSONObject().put("JobDetail", detail).put("Review", r));
        }
        JSONObject o = u.out(new JSONObject(), "Street", "ProfileImage", "IsAccountVerified", "FacebookLink",
                "LinkedInLink", "TwitterLink");
        String name = s.fullName(u);
        o.put("FullName", name.length() > 0 ? name : u.g("UserName"));
        o.put("Rating", s.rating(u.id));
        o.put("IsPhotoIDVerified", u.g("ProofIdImages").length() > 0 ? "1" : "0");
        o.put("IsPhoneVerified", u.g("PhoneNumber").length() > 0 ? "1" : "0");
        o.put("CompletedHouseJobs", done);
        return new JSONObject().put("JobSeeker", o);
    }
}
