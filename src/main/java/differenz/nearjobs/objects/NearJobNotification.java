/*
 * Holds one notification as text fields covering its text, time, read state, sender details, a job
 * status, and a redirect id and key. The only constructor takes all thirteen values, and after
 * that each setter replaces a single field. Field declarations are scattered among the accessors,
 * but none has an initializer, so each field holds the value the constructor assigns no matter
 * where it is declared.
 */
package differenz.nearjobs.objects;

public class NearJobNotification {

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public String getSenderFirstName() {
        return SenderFirstName;
    }

    public void setSenderFirstName(String senderFirstName) {
        SenderFirstName = senderFirstName;
    }

    private String NotificationId;
    private String SenderFirstName;
    private String NotficationFrom;
    private String NotificationUserId;
    private String JobStatus;
    /**
     * Parameter order does not follow field order: isRead comes first and NotificationId last,
     * after JobStatus. Because all thirteen are Strings, a call with two values swapped compiles
     * and stores them under the wrong getters. Each parameter shares its field's name, which is
     * why every assignment below needs this.
     */
    public NearJobNotification(String isRead, String NotificationDateTime, String NotificationPage, String NotificationText, String SenderImage, String RedirectObjectId, String RedirectObjectKey , String SenderLastName, String SenderFirstName, String NotficationFrom, String NotificationUserId, String JobStatus , String NotificationId) {
        this.isRead = isRead;
        this.NotificationDateTime = NotificationDateTime;
        this.NotificationPage = NotificationPage;
        this.NotificationId = NotificationId;
        this.NotificationText = NotificationText;
        this.SenderImage = SenderImage;
        this.RedirectObjectId = RedirectObjectId;
        this.RedirectObjectKey = RedirectObjectKey;
        this.SenderLastName = SenderLastName;
        this.SenderFirstName = SenderFirstName;
        this.NotficationFrom = NotficationFrom;
        this.NotificationUserId = NotificationUserId;
        this.JobStatus = JobStatus;
    }

    public String getJobStatus() {
        return JobStatus;
    }

    public void setJobStatus(String jobStatus) {
        JobStatus = jobStatus;
    }

    public String getNotficationFrom() {
        return NotficationFrom;
    }

    public void setNotficationFrom(String notficationFrom) {
        NotficationFrom = notficationFrom;
    }

    public String getNotificationUserId() {
        return NotificationUserId;
    }

    public void setNotificationUserId(String notificationUserId) {
        NotificationUserId = notificationUserId;
    }

    public String getRedirectObjectId() {
        return RedirectObjectId;
    }

    public void setRedirectObjectId(String redirectObjectId) {
        RedirectObjectId = redirectObjectId;
    }

    public String getRedirectObjectKey() {
        return RedirectObjectKey;
    }

    public void setRedirectObjectKey(String redirectObjectKey) {
        RedirectObjectKey = redirectObjectKey;
    }

    public String getSenderLastName() {
        return SenderLastName;
    }

    public void setSenderLastName(String senderLastName) {
        SenderLastName = senderLastName;
    }

    private String RedirectObjectId;
    private String RedirectObjectKey;
    /**
     * isRead is text, not a boolean, so callers compare the returned string themselves; no value
     * is checked or converted here.
     */
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    private String SenderLastName;
    private String isRead;


    public String getNotificationDateTime() {
        return NotificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        // The this. qualifier is optional here because the parameter is lowercase and the field is
        // capitalised. In setIsRead it is required, since the parameter there shares the field's
        // name.
        this.NotificationDateTime = notificationDateTime;
    }

    private String NotificationDateTime;

    public String getNotificationPage() {
        return NotificationPage;
    }

    public void setNotificationPage(String notificationPage) {
        this.NotificationPage = notificationPage;
    }

    private String NotificationPage;

    public String getNotificationText() {
        return NotificationText;
    }

    public void setNotificationText(String notificationText) {
        this.NotificationText = notificationText;
    }

    private String NotificationText;

    public String getSenderImage() {
        return SenderImage;
    }

    public void setSenderImage(String senderImage) {
        this.SenderImage = senderImage;
    }

    private String SenderImage;

}
