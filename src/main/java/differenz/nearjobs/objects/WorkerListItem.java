/*
 * Holds one worker or skill listing as String fields plus a String list of images. It can be
 * filled field by field through setters or all at once through one of two constructors, which
 * differ only in whether ProposalId is supplied. The image list is stored and returned by
 * reference, so the caller's list and this object share one instance.
 */
package differenz.nearjobs.objects;

import java.util.ArrayList;

public class WorkerListItem {
	private String imageName;
	private String name;
	private String title;
	private String km;
	private String amount;
	private String paymentType;
	private String skillid;
	private String tagFlag;
	private String EntryDateTime;
	private String userID;
	private String skillstatus;

	private String Category;
	private String ProposalId;
	/**
	 * Starts as an empty list, so an object from the no-argument constructor returns an empty list
	 * rather than null; either full constructor replaces it with the argument, which may be null.
	 */
	private ArrayList<String> Workermages = new ArrayList<String>();

	/**
	 * Leaves every String field null; only the image list is set, to the empty list above.
	 */
	public WorkerListItem(){
		
	}
	/**
	 * Thirteen arguments; ProposalId is not among them and stays null. The list argument is stored
	 * as is, not copied, so later changes the caller makes to it show up through
	 * getskillPlaceImages.
	 */
	public WorkerListItem(String imageName, ArrayList<String> skillPlaceImages, String name, String title, String km, String amount, String paymentType, String skillid, String tagFlag, String userID, String skillstatus,String Category,String EntryDateTime) {
		this.imageName = imageName;
		this.Workermages = skillPlaceImages;
		this.name = name;
		this.title = title;
		this.km = km;
		this.amount = amount;
		this.paymentType = paymentType;
		this.skillid = skillid;
		this.tagFlag = tagFlag;
		this.EntryDateTime =  EntryDateTime;
		this.userID = userID;
		this.skillstatus = skillstatus;
		this.Category = Category;
	}
	/**
	 * Fourteen arguments, the same as the other constructor but with ProposalId inserted after
	 * userID, so every argument from skillstatus onward moves one place right. Since the extra
	 * argument is a String, only the argument count picks the overload.
	 */
	public WorkerListItem(String imageName, ArrayList<String> skillPlaceImages, String name, String title, String km, String amount, String paymentType, String SkillId, String tagFlag, String userID,String ProposalId, String skillstatus,String Category,String EntryDateTime) {
		this.imageName = imageName;
		this.Workermages = skillPlaceImages;
		this.name = name;
		this.title = title;
		this.km = km;
		this.amount = amount;
		this.paymentType = paymentType;
		this.skillid = SkillId;
		this.tagFlag = tagFlag;
		this.EntryDateTime = EntryDateTime;
		this.userID = userID;
		this.ProposalId = ProposalId;
		this.skillstatus = skillstatus;
		this.Category = Category;
	}

	public String getEntryDateTime() {
		return EntryDateTime;
	}

	public void setEntryDateTime(String EntryDateTime) {
		this.EntryDateTime = EntryDateTime;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String Category) {
		this.Category = Category;
	}

	public String getskillStatus() {
		return skillstatus;
	}

	public void setskillStatus(String SkillStatus) {
		this.skillstatus = SkillStatus;
	}

	public String getProposalId() {
		return ProposalId;
	}

	public void setProposalId(String ProposalId) {
		this.ProposalId = ProposalId;
	}


	public String getUserID (){return userID; }

	public void setUserID(String userID) { this.userID = userID; }

	public String getTagFlag (){return tagFlag; }

	public void setTagFlag(String tagFlag) { this.tagFlag = tagFlag; }


	public String getSkillId() { return skillid;}

	public void setSkillId(String skillid) { this.skillid = skillid; }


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
	 * Returns the stored list itself, so adding to or clearing the result changes this item.
	 */
	public ArrayList<String> getskillPlaceImages() {
		return Workermages;
	}
	public void setskillPlaceImages(ArrayList<String> skillPlaceImages) {
		this.Workermages = skillPlaceImages;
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


}
