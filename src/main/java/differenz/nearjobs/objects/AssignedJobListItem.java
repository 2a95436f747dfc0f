/*
 * Holds one job row together with the proposal and bidder details attached to it, as plain mutable
 * state with no logic of its own. Either the 22-argument constructor fills every field in one
 * call, or the no-argument constructor leaves the text fields null so callers can fill them one at
 * a time through the setters. Each getter returns its field as stored and each setter replaces it
 * without checks, so null or empty text passes through unchanged. Every value except the image
 * list is text, so numeric values such as amount or NoOfProposal must be parsed by whoever reads
 * them.
 */
package differenz.nearjobs.objects;

import java.util.ArrayList;

public class AssignedJobListItem {

    private String imageName;
    /**
     * Starts as an empty list, which only the no-argument constructor keeps; the full constructor
     * and setJobPlaceImages replace it with whatever reference they receive, null included.
     */
    private ArrayList<String> jobPlaceImages = new ArrayList<String>();
    private String name;
    private String JobSeekerUserId;
    private String title;
    private String km;
    private String amount;
    private String paymentType;
    private String houseJobId;
    private String tagFlag;
    private String EntryDateTime;
    private String userID;
    private String ProposalId;
    private String JobStatus;
    private String Category;
    private String BidderFullName;
    private String BidderImage;
    private String BidderPrice;
    private String PaymentMethod;
    private String NoOfProposal;

    private String NewProposal;

    private String AwardedJobId;

    /**
     * Parameters do not follow field order: JobSeekerUserId is the twenty-first, PaymentMethod is
     * the last, and NewProposal comes before NoOfProposal. All but one parameter are Strings, so a
     * call with two values swapped still compiles and silently stores them in the wrong fields.
     */
    public AssignedJobListItem(String imageName, ArrayList<String> jobPlaceImages, String name, String title, String km, String amount, String paymentType, String houseJobId, String tagFlag, String userID, String ProposalId, String JobStatus, String Category, String EntryDateTime, String BidderFullName, String BidderImage, String BidderPrice, String NewProposal, String NoOfProposal, String AwardedJobId, String JobSeekerUserId, String PaymentMethod) {
        this.imageName = imageName;
        // Stores the caller's list itself rather than a copy, so later changes made to that list
        // through either reference show up in this item.
        this.jobPlaceImages = jobPlaceImages;
        this.name = name;
        this.JobSeekerUserId = JobSeekerUserId;
        this.title = title;
        this.km = km;
        this.amount = amount;
        this.paymentType = paymentType;
        this.houseJobId = houseJobId;
        this.tagFlag = tagFlag;
        this.EntryDateTime = EntryDateTime;
        this.userID = userID;
        this.ProposalId = ProposalId;
        this.JobStatus = JobStatus;
        this.Category = Category;
        this.BidderFullName = BidderFullName;
        this.BidderImage = BidderImage;
        this.BidderPrice = BidderPrice;
        this.PaymentMethod = PaymentMethod;
        this.NoOfProposal = NoOfProposal;
        this.NewProposal = NewProposal;
        this.AwardedJobId = AwardedJobId;
    }
    public String getAwardedJobId() {
        return AwardedJobId;
    }

    /**
     * Capitalised fields such as AwardedJobId differ from their lowercase setter parameters, so
     * the unqualified assignment reaches the field. The lowercase fields further down need this.
     * because their parameter shares the field's name.
     */
    public void setAwardedJobId(String awardedJobId) {
        AwardedJobId = awardedJobId;
    }

    public String getNewProposal() {
        return NewProposal;
    }

    public void setNewProposal(String newProposal) {
        NewProposal = newProposal;
    }

    public String getNoOfProposal() {
        return NoOfProposal;
    }

    public void setNoOfProposal(String noOfProposal) {
        NoOfProposal = noOfProposal;
    }

    public String getBidderFullName() {
        return BidderFullName;
    }

    public void setBidderFullName(String bidderFullName) {
        BidderFullName = bidderFullName;
    }

    public String getBidderImage() {
        return BidderImage;
    }

    public void setBidderImage(String bidderImage) {
        BidderImage = bidderImage;
    }

    public String getBidderPrice() {
        return BidderPrice;
    }

    public void setBidderPrice(String bidderPrice) {
        BidderPrice = bidderPrice;
    }

    public String getEntryDateTime() {
        return EntryDateTime;
    }

    public void setEntryDateTime(String entryDateTime) {
        EntryDateTime = entryDateTime;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getJobStatus() {
        return JobStatus;
    }

    public void setJobStatus(String jobStatus) {
        JobStatus = jobStatus;
    }

    public String getProposalId() {
        return ProposalId;
    }

    public void setProposalId(String proposalId) {
        ProposalId = proposalId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(String tagFlag) {
        this.tagFlag = tagFlag;
    }

    public String getHouseJobId() {
        return houseJobId;
    }

    public void setHouseJobId(String houseJobId) {
        this.houseJobId = houseJobId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getJobSeekerUserId() {
        return JobSeekerUserId;
    }

    public void setJobSeekerUserId(String jobSeekerUserId) {
        JobSeekerUserId = jobSeekerUserId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this item's
     * images too.
     */
    public ArrayList<String> getJobPlaceImages() {
        return jobPlaceImages;
    }

    public void setJobPlaceImages(ArrayList<String> jobPlaceImages) {
        this.jobPlaceImages = jobPlaceImages;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every String field null and jobPlaceImages as an empty list, for callers that fill
     * the item through the setters.
     */
    public AssignedJobListItem() {
    }

}
