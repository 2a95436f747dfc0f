package differenz.nearjobs.objects;

/**
 * One worker near the user, as WorkersActivity reads it from GetNearJobWorkers_Improved2:
 * first name, bio, distance in km, specialities (the Certification text), profile image name and
 * user id, all as text.
 */
public class NearByWorkers {
	private String name;
	private String bio;
	private String distance;
	private String speciality;
	private String profileImage;
	private String userID;

	public NearByWorkers(String name, String bio, String distance, String speciality, String profileImage, String userID) {
		this.name = name;
		this.bio = bio;
		this.distance = distance;
		this.speciality = speciality;
		this.profileImage = profileImage;
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public String getBio() {
		return bio;
	}

	public String getDistance() {
		return distance;
	}

	public String getSpeciality() {
		return speciality;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getUserID() {
		return userID;
	}
}
