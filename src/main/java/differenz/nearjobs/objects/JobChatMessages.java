/*
 * Holds one chat message linked to a proposal, with sender details, message text, timestamp and a
 * type value. The only constructor takes all twelve values at once, and each setter later replaces
 * a single field without touching any other. Two separate proposal identifiers are kept, one as
 * text and one as an int, and nothing here keeps them in step.
 */
package differenz.nearjobs.objects;

public class JobChatMessages {

    private String jobAmt;
    private String profileImage;
    private String proposalId;
    private String txtMsg;
    private String msgDateTime;
    private String msgId;
    /**
     * The zero lasts only until the constructor body runs, because the only constructor assigns
     * its view argument over it.
     */
    private int view =0;
    private String userFirstName;
    private String userId;
    private String userEmail;

    /**
     * Independent of proposalId above despite the similar name: the constructor sets the two from
     * separate arguments, and setProposalid changes only this int.
     */
    private int proposalid;

    private String MessageType;

    /**
     * view is the seventh field but the tenth parameter, placed right after userEmail. This puts
     * the two int parameters view and proposalid side by side, so a call with them swapped still
     * compiles.
     */
    public JobChatMessages(String jobAmt, String profileImage, String proposalId, String txtMsg, String msgDateTime, String msgId, String userFirstName, String userId, String userEmail, int view, int proposalid, String MessageType) {
        this.jobAmt = jobAmt;
        this.profileImage = profileImage;
        this.proposalId = proposalId;
        this.txtMsg = txtMsg;
        this.msgDateTime = msgDateTime;
        this.msgId = msgId;
        this.userFirstName = userFirstName;
        this.userId = userId;
        this.userEmail = userEmail;
        this.view = view;
        this.proposalid = proposalid;
        this.MessageType = MessageType;
    }
    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }


    public int getProposalid() {
        return proposalid;
    }

    public void setProposalid(int proposalid) {
        this.proposalid = proposalid;
    }

    public String getJobAmt() {
        return jobAmt;
    }

    public void setJobAmt(String jobAmt) {
        this.jobAmt = jobAmt;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProposalId() {
        return proposalId;
    }

    public void setProposalId(String proposalId) {
        this.proposalId = proposalId;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public void setTxtMsg(String txtMsg) {
        this.txtMsg = txtMsg;
    }

    public String getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
