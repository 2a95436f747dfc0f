/*
 * Holds one contact entry as four text values, set together by the constructor and readable or
 * replaceable one at a time through its accessors.
 */
package differenz.nearjobs.objects;

public class Contacts {
    /**
     * These fields have package access, so other code in this package can read or write them
     * directly without going through the accessors.
     */
    String ContactName;
    String Contact;
    String isNumber;
    String isChecked;

    public Contacts(String ContactName, String Contact,String isNumber,String isChecked) {
        this.Contact = Contact;
        this.ContactName = ContactName;
        this.isNumber = isNumber;
        this.isChecked = isChecked;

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

    public String getIsNumber() {
        return isNumber;
    }

    public void setIsNumber(String isNumber) {
        this.isNumber = isNumber;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

}
