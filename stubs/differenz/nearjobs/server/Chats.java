// Stand-in for the app's own NearJobs web service, which can't be had: conversations about jobs
// (offers and messages), the chat list, notifications and reports.
package differenz.nearjobs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import differenz.nearjobs.server.Store.Rec;

final class Chats {

    private final Store s;

    Chats(Store s) {
        this.s = s;
    }

    JSONObject handle(String endpoint, NearJobsServer.Req r) throws JSONException {
        switch (endpoint) {
            case "ListUserChats_Improved":
                return userChats(r.arg(0), (int) Store.num(r.arg(1)));
            case "UpdateMsgReadCount":
                return markRead(r.arg(0), r.arg(1));
            case "GetAllNotification_Improved":
                return notificationList(r.arg(0), (int) Store.num(r.arg(1)));
            case "ReadNotification": {
                Rec n = s.notifications.get(r.arg(0));
                if (n == null) {
                    return Store.message("failed");
                }
                n.s("IsRead", "1");
                return Store.message("Success");
            }
            case "DeleteAllNotificationsByUserID": {
                List<String> ids = new ArrayList<String>();
                for (Rec n : s.notifications.values()) {
                    if (n.is("NotificationUserId", r.arg(0))) {
                        ids.add(n.id);
                    }
                }
                s.notifications.keySet().removeAll(ids);
                return new JSONObject().put("Result", "Success");
            }
            // The conversation endpoints ProposalChatActivity calls.
            case "GetJobChatMessages":
                return chatMessages(chatKeys(r, "JobChat"));
            case "SendJobChatMessage":
                return sendMessage(chatKeys(r, "JobChatMessage"));
            // The report ReportOffensiveActivity sends.
            case "ReportOffensive":
                return report(Store.in(r.body, "Report"));
            // Endpoints of further new screens go here.
            default:
                return null;
        }
    }

    /** Conversations of the user, latest first, in pages of 20, with the messages the user has not read. */
    private JSONObject userChats(String userId, int from) throws JSONException {
        List<Rec> mine = new ArrayList<Rec>();
        for (Rec p : s.proposals.values()) {
            Rec job = s.jobs.get(p.g("HouseJobID"));
            if (job != null && (p.is("WorkerId", userId) || job.is("UserId", userId))) {
                mine.add(p);
            }
        }
        Collections.sort(mine, new Comparator<Rec>() {
            @Override
            public int compare(Rec a, Rec b) {
                return lastMessageId(b) - lastMessageId(a);
            }
        });
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Rec p : mine) {
            Rec job = s.jobs.get(p.g("HouseJobID"));
            Rec other = s.user(p.is("WorkerId", userId) ? job.g("UserId") : p.g("WorkerId"));
            Rec last = null;
            int unread = 0;
            for (Rec m : s.messages) {
                if (m.is("ProposalID", p.id)) {
                    last = m;
                    unread += !m.is("SenderId", userId) && m.is("IsRead", "0") ? 1 : 0;
                }
            }
            JSONObject o = new JSONObject();
            o.put("HouseJobId", job.id);
            o.put("JobAmount", job.g("Amount"));
            o.put("JobTitle", job.g("JobTitle"));
            o.put("ProposalAmount", p.g("Amount"));
            o.put("ProposalId", p.id);
            o.put("UserId", other == null ? "" : other.id);
            o.put("UserName", s.fullName(other));
            o.put("ProfileImage", other == null ? "" : other.g("ProfileImage"));
            o.put("TxtMsg", last == null ? "" : last.g("TxtMsg"));
            o.put("TxtMsgBidAmount", last == null || last.g("BidAmount").isEmpty() ? p.g("Amount") : last.g("BidAmount"));
            o.put("TxtMsgDateTime", Store.chatDate(last == null ? p.g("ProposalDateTime") : last.g("MsgDateTime")));
            o.put("TotalUnreadMsg", String.valueOf(unread));
            rows.add(o);
        }
        JSONObject chats = new JSONObject().put("TotalChats", String.valueOf(rows.size()));
        chats.put("Chat", Store.page(rows, from, 20));
        return new JSONObject().put("Chats", chats);
    }

    private int lastMessageId(Rec p) {
        int id = Integer.parseInt(p.id);
        for (Rec m : s.messages) {
            if (m.is("ProposalID", p.id)) {
                id = Math.max(id, Integer.parseInt(m.id));
            }
        }
        return id;
    }

    /** Marks read the messages the given user (the other side of the chat row) sent in the conversation. */
    private JSONObject markRead(String senderId, String proposalId) throws JSONException {
        for (Rec m : s.messages) {
            if (m.is("ProposalID", proposalId) && m.is("SenderId", senderId)) {
                m.s("IsRead", "1");
            }
        }
        return Store.message("Success");
    }

    /** The user's notifications, newest first, in pages of 10; IsRead "0" marks the unread ones. */
    private JSONObject notificationList(String userId, int from) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<Rec> list = new ArrayList<Rec>(s.notifications.values());
        Collections.reverse(list);
        for (Rec n : list) {
            if (!n.is("NotificationUserId", userId)) {
                continue;
            }
            Rec sender = s.user(n.g("NotficationFrom"));
            Rec job = s.jobs.get(n.g("RedirectObjectId"));
            JSONObject o = n.out(new JSONObject(), "IsRead", "NotificationDateTime", "NotificationPage",
                    "NotificationText", "RedirectObjectId", "RedirectObjectKey", "NotficationFrom",
                    "NotificationUserId");
            o.put("NotificationId", n.id);
            o.put("SenderFirstName", sender == null ? "" : sender.g("FirstName"));
            o.put("SenderLastName", sender == null ? "" : sender.g("LastName"));
            o.put("SenderImage", sender == null ? "" : sender.g("ProfileImage"));
            o.put("JobStatus", job == null ? "" : job.g("JobStatus"));
            rows.add(o);
        }
        JSONObject o = new JSONObject().put("TotalRecords", String.valueOf(rows.size()));
        o.put("Notifications", Store.page(rows, from, 10));
        return new JSONObject().put("NotificationList", o);
    }

    /**
     * The values of a conversation call (ProposalChatActivity): HouseJobId, UserId (the caller),
     * ProposalId and OtherUserId (each "" when not known), TxtMsg and JobAmt (an offer amount),
     * from the body wrapped under the given key, or else from the path in that order.
     */
    private JSONObject chatKeys(NearJobsServer.Req r, String wrapper) throws JSONException {
        JSONObject in = Store.in(r.body, wrapper);
        String[] keys = {"HouseJobId", "UserId", "ProposalId", "OtherUserId"};
        JSONObject o = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            String v = in.has(keys[i]) ? in.optString(keys[i]) : r.arg(i);
            o.put(keys[i], v.equals("null") ? "" : v);
        }
        o.put("TxtMsg", in.optString("TxtMsg"));
        o.put("JobAmt", in.optString("JobAmt"));
        return o;
    }

    /**
     * The conversation a call means: the proposal with that id, or else the one between the job's
     * poster and a worker (the caller when the caller is not the poster, otherwise OtherUserId).
     */
    private Rec conversation(Rec job, JSONObject k) {
        Rec p = s.proposals.get(k.optString("ProposalId"));
        if (p != null && p.is("HouseJobID", job.id)) {
            return p;
        }
        String user = k.optString("UserId");
        return s.proposalOf(job.id, job.is("UserId", user) ? k.optString("OtherUserId") : user);
    }

    /** A message with the keys of objects/JobChatMessages; JobAmt is the offer it carries, or "". */
    private JSONObject messageRow(Rec m) throws JSONException {
        Rec sender = s.user(m.g("SenderId"));
        JSONObject row = new JSONObject();
        row.put("MsgId", m.id);
        row.put("ProposalId", m.g("ProposalID"));
        row.put("UserId", m.g("SenderId"));
        row.put("UserFirstName", sender == null ? "" : sender.g("FirstName"));
        row.put("UserEmail", sender == null ? "" : sender.g("UserName"));
        row.put("ProfileImage", sender == null ? "" : sender.g("ProfileImage"));
        row.put("TxtMsg", m.g("TxtMsg"));
        row.put("JobAmt", m.g("BidAmount"));
        row.put("MsgDateTime", m.g("MsgDateTime"));
        row.put("MessageType", m.g("MessageType"));
        return row;
    }

    /**
     * The messages of one conversation, oldest first (none while a worker has not bid yet).
     * Reading marks the other side's messages read.
     */
    private JSONObject chatMessages(JSONObject k) throws JSONException {
        Rec job = s.jobs.get(k.optString("HouseJobId"));
        if (job == null) {
            return Store.message("failed");
        }
        Rec p = conversation(job, k);
        JSONArray a = new JSONArray();
        for (Rec m : s.messages) {
            if (p != null && m.is("ProposalID", p.id)) {
                a.put(messageRow(m));
                if (!m.is("SenderId", k.optString("UserId"))) {
                    m.s("IsRead", "1");
                }
            }
        }
        return new JSONObject().put("JobChatMessages", a);
    }

    /**
     * A message in a conversation; the reply is the stored message. A worker's first message on
     * an open job is their offer (JobAmt, or the job's amount) and starts the conversation; a
     * later JobAmt from the worker changes the offer. The other side gets a notification.
     */
    private JSONObject sendMessage(JSONObject k) throws JSONException {
        Rec job = s.jobs.get(k.optString("HouseJobId"));
        Rec sender = s.user(k.optString("UserId"));
        String text = k.optString("TxtMsg").trim();
        if (job == null || sender == null || text.length() == 0) {
            return Store.message("failed");
        }
        boolean fromPoster = job.is("UserId", sender.id);
        String offer = fromPoster ? null : Store.money(k.optString("JobAmt"));
        Rec p = conversation(job, k);
        String name = s.fullName(sender);
        if (p == null) {
            if (fromPoster) {
                return Store.message("No offer to reply to");
            }
            if (!job.is("JobStatus", "1") || job.is("TagFlag", "true")) {
                return Store.message("This job is not taking offers");
            }
            p = new Rec(s.newId()).s("HouseJobID", job.id).s("WorkerId", sender.id)
                    .s("Amount", offer != null ? offer : job.g("Amount")).s("ProposalDateTime", Store.now())
                    .s("IsAwarded", "0").s("IsRead", "0").s("Seen", "0");
            s.proposals.put(p.id, p);
            Rec m = s.addMessage(p, sender.id, text, p.g("Amount"), "1");
            s.notify(job.g("UserId"), sender.id, "BidItPraposalJobPoster", job.id,
                    name + " made an offer of $" + p.g("Amount") + " on \"" + job.g("JobTitle") + "\".");
            return new JSONObject().put("JobChatMessage", messageRow(m));
        }
        if (offer != null) {
            p.s("Amount", offer);
        }
        Rec m = s.addMessage(p, sender.id, text, offer != null ? offer : "", "1");
        s.notify(fromPoster ? p.g("WorkerId") : job.g("UserId"), sender.id,
                fromPoster ? "BidItPraposalJobSeeker" : "BidItPraposalJobPoster", job.id,
                name + (offer != null ? " changed the offer to $" + offer + " on \"" : " sent you a message about \"")
                        + job.g("JobTitle") + "\".");
        return new JSONObject().put("JobChatMessage", messageRow(m));
    }

    /** Keeps a report of an offensive job or skill (UserId, HouseJobId or SkillId, JobPosterUserId, Reason). */
    private JSONObject report(JSONObject in) throws JSONException {
        s.reports.add(new Rec(s.newId()).take(in, "UserId", "HouseJobId", "SkillId", "JobPosterUserId", "Reason")
                .s("ReportDateTime", Store.now()));
        return Store.message("Success");
    }
}
