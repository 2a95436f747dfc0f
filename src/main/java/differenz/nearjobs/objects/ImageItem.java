package differenz.nearjobs.objects;

/**
 * One job image of the gallery grid. The name is the stored file name under HouseJobImages/.
 */
public class ImageItem {
	private String imageName;

	public ImageItem(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
}
