/*
 * Holds one proposal record as plain String fields: the constructor fills all sixteen at once, and
 * each field has a getter that returns the stored value and a setter that replaces it with no
 * checks. Amounts, ratings, dates and flags such as IsAwarded or IsRead are kept as text exactly
 * as given. Any parsing or comparison is left to the code that reads them, and null is accepted
 * for every field.
 */
package differenz.nearjobs.objects;

public class Proposals {

    /**
     * Kept as text, so the value stays exactly the string it was given; no number format or
     * currency is enforced here.
     */
    private String Amount;
    private String Certification;
    private String FirstName;
    private String jobstatus;

    private String HouseJobID;
    /**
     * IsAwarded, IsRead and IsTxtMsgChanged are flags held as strings, so whatever value the
     * caller stores comes back unchanged, and checks against them must compare strings.
     */
    private String IsAwarded;
    private String IsRead;
    private String IsTxtMsgChanged;
    private String LastName;
    private String Picture;
    private String ProposalDateTime;
    private String ProposalID;
    private String TxtMsg;
    private String Userid;
    private String Username;
    private String Rating;

    /**
     * Parameters are positional and all String, so the compiler cannot catch a swap. jobstatus and
     * Rating come last here even though jobstatus is declared fourth among the fields, so callers
     * must follow this parameter order, not the field order.
     */
    public Proposals(String amount, String certification, String firstName, String houseJobID, String isAwarded, String isRead, String isTxtMsgChanged, String lastName, String picture, String proposalDateTime, String proposalID, String txtMsg, String userid, String username, String jobstatus, String Rating) {
        Amount = amount;
        Certification = certification;
        FirstName = firstName;
        this.jobstatus = jobstatus;

        HouseJobID = houseJobID;
        IsAwarded = isAwarded;
        IsRead = isRead;
        IsTxtMsgChanged = isTxtMsgChanged;
        LastName = lastName;
        Picture = picture;
        ProposalDateTime = proposalDateTime;
        ProposalID = proposalID;
        TxtMsg = txtMsg;
        Userid = userid;
        Username = username;
        this.Rating = Rating;
   }

    public String getRating() {
        return Rating;
    }

    /**
     * Replaces the rating text as given; nothing ties it to a numeric range.
     */
    public void setRating(String Rating) {
        this.Rating = Rating;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCertification() {
        return Certification;
    }

    public void setCertification(String certification) {
        Certification = certification;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getHouseJobID() {
        return HouseJobID;
    }

    public void setHouseJobID(String houseJobID) {
        HouseJobID = houseJobID;
    }

    public String getIsAwarded() {
        return IsAwarded;
    }

    public void setIsAwarded(String isAwarded) {
        IsAwarded = isAwarded;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getIsTxtMsgChanged() {
        return IsTxtMsgChanged;
    }

    public void setIsTxtMsgChanged(String isTxtMsgChanged) {
        IsTxtMsgChanged = isTxtMsgChanged;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getProposalDateTime() {
        return ProposalDateTime;
    }

    public void setProposalDateTime(String proposalDateTime) {
        ProposalDateTime = proposalDateTime;
    }

    public String getProposalID() {
        return ProposalID;
    }

    public void setProposalID(String proposalID) {
        ProposalID = proposalID;
    }

    public String getTxtMsg() {
        return TxtMsg;
    }

    public void setTxtMsg(String txtMsg) {
        TxtMsg = txtMsg;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getJobstatus() {
        return jobstatus;
    }

    public void setJobstatus(String jobstatus) {
        this.jobstatus = jobstatus;
    }

}
