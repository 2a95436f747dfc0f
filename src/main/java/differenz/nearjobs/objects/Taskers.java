/*
 * Holds one freelancer entry. The twelve-argument constructor sets every value, and afterwards
 * only the invite and selection flags can change, through their setters.
 */
package differenz.nearjobs.objects;

/**
 * One freelancer card on the invite screens. isInvited and isSelected are text, "0" or "1".
 */
public class Taskers {
    /**
     * Fields have package access, so other classes in differenz.nearjobs.objects can read and
     * write them directly, bypassing the setters.
     */
    String Fname;
    String Lname;
    String Distance;
    String ProfileImage;
    String UserID;
    String UserName;
    String Bio;
    String Certification;
    String Expertise;
    String isInvited;
    String isSelected;
    int position;

    /**
     * Eleven of the arguments are String, so swapping two of them still compiles; keep the order
     * Fname through isSelected, then position.
     */
    public Taskers(String Fname, String Lname, String Distance, String ProfileImage, String UserID, String UserName, String Bio, String Certification, String Expertise, String isInvited, String isSelected, int position) {
        this.Fname = Fname;
        this.Lname = Lname;
        this.Distance = Distance;
        this.ProfileImage = ProfileImage;
        this.UserID = UserID;
        this.UserName = UserName;
        this.Bio = Bio;
        this.Certification = Certification;
        this.Expertise = Expertise;
        this.isInvited = isInvited;
        this.isSelected = isSelected;
        this.position = position;
    }

    public String getFname() {
        return Fname;
    }

    public String getLname() {
        return Lname;
    }

    public String getDistance() {
        return Distance;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getIsInvited() {
        return isInvited;
    }

    /**
     * The flag is text, so callers pass "0" or "1" as the class comment sets out, not a boolean.
     */
    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
