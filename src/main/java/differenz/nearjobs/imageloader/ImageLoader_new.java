package differenz.nearjobs.imageloader;

/**
 * Image loader type of a ProfileFragment field that is never set.
 */
public class ImageLoader_new {
}
