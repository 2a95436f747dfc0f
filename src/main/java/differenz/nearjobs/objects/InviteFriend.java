/*
 * Holds one contact offered for invitation, combining text details with three boolean states for
 * number, selection and invitation. The constructor sets all seven fields at once, and the setters
 * let a caller change them later, for example marking the contact checked or invited.
 */
package differenz.nearjobs.objects;

public class InviteFriend {
    String ContactName;
    String Contact;
    boolean isNumber;
    boolean isChecked;
    boolean isInvited;
    String InvitedByUserId;

    /**
     * Parameter order differs from field order: the booleans arrive as isChecked, isNumber,
     * isInvited. Swapping any two of them still compiles and stores the wrong state.
     */
    public InviteFriend(String ContactName, String Contact, String InvitedByUserId, boolean isChecked , boolean isNumber , boolean isInvited , String CountryCode) {
        this.Contact = Contact;
        this.ContactName = ContactName;
        this.isNumber = isNumber;
        this.isChecked = isChecked;
        this.isInvited = isInvited;
        this.InvitedByUserId = InvitedByUserId;
        this.CountryCode = CountryCode;

    }

    /**
     * Declared after the constructor but given no initializer, so the value the constructor
     * assigns is the one kept.
     */
    String CountryCode;

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    public String getInvitedByUserId() {
        return InvitedByUserId;
    }

    public void setInvitedByUserId(String InvitedByUserId) {
        this.InvitedByUserId = InvitedByUserId;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }

}
