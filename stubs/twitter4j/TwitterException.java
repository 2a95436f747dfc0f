// Plain stand-in for twitter4j's TwitterException: a failed Twitter call.
package twitter4j;

public class TwitterException extends Exception {

    public TwitterException(String message) {
        super(message);
    }
}
