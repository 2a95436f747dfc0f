/*
 * Holds one job's review, completion, award, description, amount and address values, all as text.
 * The only constructor takes all fifteen values in field-declaration order, and each setter
 * afterwards replaces one field. Nothing is parsed or checked, so a rating or amount must be
 * converted by the code that reads it, and a null passed in is returned unchanged.
 */
package differenz.nearjobs.objects;

public class Portfolio {
    private String ReviewType;
    private String ReviewDateTime;
    /**
     * Kept as text, so sorting or averaging ratings needs parsing by the caller, where non-numeric
     * or null values must be handled.
     */
    private String ReviewRating;
    private String ReviewComment;
    private String CompletedDateTime;
    private String HouseJobID;
    private String JobPlaceImage;
    private String Description;
    private String Amount;
    /**
     * IsCompleted and IsPayed are text rather than booleans, so a status check compares strings
     * that this class never validates.
     */
    private String IsCompleted;
    private String IsPayed;
    private String Category;
    private String JobTitle;
    private String AwardedDateTime;
    private String Address;

    /**
     * Parameters are lowercase copies of the capitalised field names, so the plain assignments
     * below reach the fields. Address is the exception, because its parameter shares the field's
     * name and would shadow it.
     */
    public Portfolio(String reviewType, String reviewDateTime, String reviewRating, String reviewComment, String completedDateTime, String houseJobID, String jobPlaceImage, String description, String amount, String isCompleted, String isPayed, String category, String jobTitle, String awardedDateTime , String Address) {
        ReviewType = reviewType;
        ReviewDateTime = reviewDateTime;
        ReviewRating = reviewRating;
        ReviewComment = reviewComment;
        CompletedDateTime = completedDateTime;
        HouseJobID = houseJobID;
        JobPlaceImage = jobPlaceImage;
        Description = description;
        Amount = amount;
        IsCompleted = isCompleted;
        IsPayed = isPayed;
        Category = category;
        JobTitle = jobTitle;
        AwardedDateTime = awardedDateTime;
        // Without this., the parameter Address would be assigned to itself and the field would
        // stay null.
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * The lowercase parameter does not shadow the capitalised field, so the unqualified assignment
     * sets the field.
     */
    public void setAddress(String address) {
        Address = address;
    }

    public String getReviewType() {
        return ReviewType;
    }

    public void setReviewType(String reviewType) {
        ReviewType = reviewType;
    }

    public String getReviewDateTime() {
        return ReviewDateTime;
    }

    public void setReviewDateTime(String reviewDateTime) {
        ReviewDateTime = reviewDateTime;
    }

    public String getReviewRating() {
        return ReviewRating;
    }

    public void setReviewRating(String reviewRating) {
        ReviewRating = reviewRating;
    }

    public String getReviewComment() {
        return ReviewComment;
    }

    public void setReviewComment(String reviewComment) {
        ReviewComment = reviewComment;
    }

    public String getCompletedDateTime() {
        return CompletedDateTime;
    }

    public void setCompletedDateTime(String completedDateTime) {
        CompletedDateTime = completedDateTime;
    }

    public String getHouseJobID() {
        return HouseJobID;
    }

    public void setHouseJobID(String houseJobID) {
        HouseJobID = houseJobID;
    }

    public String getJobPlaceImage() {
        return JobPlaceImage;
    }

    public void setJobPlaceImage(String jobPlaceImage) {
        JobPlaceImage = jobPlaceImage;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        IsCompleted = isCompleted;
    }

    public String getIsPayed() {
        return IsPayed;
    }

    public void setIsPayed(String isPayed) {
        IsPayed = isPayed;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getAwardedDateTime() {
        return AwardedDateTime;
    }

    public void setAwardedDateTime(String awardedDateTime) {
        AwardedDateTime = awardedDateTime;
    }

}
