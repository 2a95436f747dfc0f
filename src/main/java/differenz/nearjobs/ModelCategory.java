package differenz.nearjobs;

/**
 * A category or subcategory from the service: its id and its name.
 */
public class ModelCategory {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
