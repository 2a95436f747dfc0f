/*
 * Holds the details of one awarded job as ten text fields, all set by the only constructor and
 * changed afterwards only through the matching setters. The completion and payment states are kept
 * as Strings rather than booleans, so any check on them compares text that nothing here validates.
 * Getters return fields exactly as stored, so a null passed in comes back as null.
 */
package differenz.nearjobs.objects;

public class AwardedJobs {
    private String distance;
    private String amount;
    private String jobimage;
    private String jobtitle;
    private String category;
    private String postername;
    private String IsCompleted;
    private String IsPayed;
    private String HouseJobID;

    private String AwardedJobID;

    /**
     * Parameter order matches field declaration order, from distance through AwardedJobID. Because
     * all ten are Strings, swapping two arguments still compiles and stores the values in the
     * wrong fields.
     */
    public AwardedJobs(String distance, String amount, String jobimage, String jobtitle, String category, String postername, String IsCompleted, String IsPayed, String HouseJobID, String AwardedJobID) {
        this.distance = distance;
        this.amount = amount;
        this.jobimage = jobimage;
        this.jobtitle = jobtitle;
        this.category = category;
        this.postername = postername;
        this.IsCompleted = IsCompleted;
        this.IsPayed = IsPayed;
        this.HouseJobID = HouseJobID;
        this.AwardedJobID = AwardedJobID;
    }
    public String getAwardedJobID() {
        return AwardedJobID;
    }

    public void setAwardedJobID(String awardedJobID) {
        AwardedJobID = awardedJobID;
    }

    public String getHouseJobID() {
        return HouseJobID;
    }

    public void setHouseJobID(String houseJobID) {
        HouseJobID = houseJobID;
    }


    public String getPostername() {
        return postername;
    }

    public void setPostername(String postername) {
        this.postername = postername;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the flag exactly as passed in; no conversion to a boolean happens here.
     */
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


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getJobimage() {
        return jobimage;
    }

    public void setJobimage(String jobimage) {
        this.jobimage = jobimage;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
