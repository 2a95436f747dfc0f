/*
 * Holds one job entry for a list, as text fields plus a list of strings in jobPlaceImages. Two
 * full constructors differ only by a ProposalId argument after userID, so Java picks between them
 * by argument count: thirteen arguments leave ProposalId null, fourteen set it. The no-argument
 * constructor leaves every String null for callers that fill the item through setters. Getters and
 * setters read and replace single fields without checks.
 */
package differenz.nearjobs.objects;

import java.util.ArrayList;

public class JobListItem {

    private String imageName;
    /**
     * Starts as an empty list, kept only by the no-argument constructor; both full constructors
     * and the setter replace it with the reference they receive, which may be null.
     */
    private ArrayList<String> jobPlaceImages = new ArrayList<String>();
    private String name;
    private String title;
    private String km;
    private String amount;
    private String paymentType;
    private String houseJobId;
    private String tagFlag;
    private String EntryDateTime;
    private String userID;
    private String JobStatus;
    private String Category;
    private String ProposalId;

    /**
     * Leaves ProposalId null. For example, a caller passing JobStatus and Category right after
     * userID gets this form, and getProposalId then returns null.
     */
    public JobListItem(String imageName, ArrayList<String> jobPlaceImages, String name, String title, String km, String amount, String paymentType, String houseJobId, String tagFlag, String userID, String JobStatus, String Category , String EntryDateTime) {
        this.imageName = imageName;
        // Keeps the caller's list itself, not a copy, so later changes made through either
        // reference appear in both.
        this.jobPlaceImages = jobPlaceImages;
        this.name = name;
        this.title = title;
        this.km = km;
        this.amount = amount;
        this.paymentType = paymentType;
        this.houseJobId = houseJobId;
        this.tagFlag = tagFlag;
        this.EntryDateTime = EntryDateTime;
        this.userID = userID;
        this.JobStatus = JobStatus;
        this.Category = Category;
    }

    /**
     * Here ProposalId sits between userID and JobStatus, so a caller switching from the
     * thirteen-argument form must insert it at that position. Since these are all Strings, putting
     * it anywhere else still compiles and shifts the values into the wrong fields.
     */
    public JobListItem(String imageName, ArrayList<String> jobPlaceImages, String name, String title, String km, String amount, String paymentType, String houseJobId, String tagFlag, String userID, String ProposalId, String JobStatus, String Category , String EntryDateTime) {
        this.imageName = imageName;
        this.jobPlaceImages = jobPlaceImages;
        this.name = name;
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
     * Returns the stored list itself, so changes a caller makes to it change this item.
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

    public JobListItem() {
    }

}
