package differenz.nearjobs.objects;

/**
 * One job (or skill) of a poster, as listed by MoreJobsByPosterActivity and MoreSkillsByPoster.
 * Every value is kept as the text the caller passes; EntryDateTime is the date text the adapter
 * turns into "Nd Nh ago", and JobPlaceImage is the comma-separated image names ("" for none).
 */
public class MoreJobsByPoster {
	private String title;
	private String address;
	private String entryDateTime;
	private String category;
	private String amount;
	private String description;
	private String jobPlaceImage;

	public MoreJobsByPoster(String title, String address, String entryDateTime, String category, String amount, String description, String jobPlaceImage) {
		this.title = title;
		this.address = address;
		this.entryDateTime = entryDateTime;
		this.category = category;
		this.amount = amount;
		this.description = description;
		this.jobPlaceImage = jobPlaceImage;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getEntryDateTime() {
		return entryDateTime;
	}

	public String getCategory() {
		return category;
	}

	public String getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public String getJobPlaceImage() {
		return jobPlaceImage;
	}
}
