/*
 * Holds one chat summary row as twelve String fields covering the job, the proposal, the latest
 * message and the other user. The constructor takes its values in the same order as the fields are
 * declared and stores each one directly. Every getter returns the stored reference and every
 * setter overwrites it without checks, so null or empty values pass straight through.
 */
package differenz.nearjobs.objects;

public class UserChats {

    private String HouseJobId;
    private String JobAmount;
    private String JobTitle;
    private String ProfileImage;
    private String ProposalAmount;
    private String ProposalId;
    private String TxtMsg;
    /**
     * TxtMsgBidAmount is stored apart from ProposalAmount and JobAmount, and nothing in this class
     * keeps the three consistent.
     */
    private String TxtMsgBidAmount;
    /**
     * The message time is kept as the given string, so ordering chats by it needs parsing by the
     * caller.
     */
    private String TxtMsgDateTime;
    private String UserId;
    private String UserName;
    /**
     * The unread count is text, so a badge built from it must parse it and handle a null or
     * non-numeric value itself.
     */
    private  String TotalUnreadMsg;

    /**
     * Twelve positional String arguments in declaration order, HouseJobId first and TotalUnreadMsg
     * last; because all share one type, swapping two arguments still compiles and silently mixes
     * up the fields.
     */
    public UserChats(String HouseJobId,String JobAmount,String JobTitle,String ProfileImage,String ProposalAmount,String ProposalId,String TxtMsg,
                     String TxtMsgBidAmount,String TxtMsgDateTime,String UserId,String UserName,String TotalUnreadMsg){

        this.HouseJobId = HouseJobId;
        this.JobAmount = JobAmount;
        this.JobTitle = JobTitle;
        this.ProfileImage = ProfileImage;
        this.ProposalAmount = ProposalAmount;
        this.ProposalId = ProposalId;
        this.TxtMsg = TxtMsg;
        this.TxtMsgBidAmount = TxtMsgBidAmount;
        this.TxtMsgDateTime = TxtMsgDateTime;
        this.UserId = UserId;
        this.UserName = UserName;
        this.TotalUnreadMsg = TotalUnreadMsg;
    }

    public String getTotalUnreadMsg(){return TotalUnreadMsg;}
    public void setTotalUnreadMsg(String TotalUnreadMsg){ this.TotalUnreadMsg = TotalUnreadMsg;}

    public String getHouseJobId() {
        return HouseJobId;
    }

    public void setHouseJobId(String houseJobId) {
        HouseJobId = houseJobId;
    }

    public String getJobAmount() {
        return JobAmount;
    }

    public void setJobAmount(String jobAmount) {
        JobAmount = jobAmount;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getProposalAmount() {
        return ProposalAmount;
    }

    public void setProposalAmount(String proposalAmount) {
        ProposalAmount = proposalAmount;
    }

    public String getProposalId() {
        return ProposalId;
    }

    public void setProposalId(String proposalId) {
        ProposalId = proposalId;
    }

    public String getTxtMsg() {
        return TxtMsg;
    }

    public void setTxtMsg(String txtMsg) {
        TxtMsg = txtMsg;
    }

    public String getTxtMsgBidAmount() {
        return TxtMsgBidAmount;
    }

    public void setTxtMsgBidAmount(String txtMsgBidAmount) {
        TxtMsgBidAmount = txtMsgBidAmount;
    }

    public String getTxtMsgDateTime() {
        return TxtMsgDateTime;
    }

    public void setTxtMsgDateTime(String txtMsgDateTime) {
        TxtMsgDateTime = txtMsgDateTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

}
