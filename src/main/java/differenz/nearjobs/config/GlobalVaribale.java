package differenz.nearjobs.config;

import java.util.ArrayList;

import differenz.nearjobs.objects.InviteFriend;

/**
 * Values shared between screens for the life of the process.
 */
public class GlobalVaribale {

	/** Phone contacts offered for SMS invitations (filled by HomeActivity). */
	public static ArrayList<InviteFriend> myContactsForSMS = new ArrayList<InviteFriend>();

	/** E-mail contacts offered for e-mail invitations (filled by HomeActivity). */
	public static ArrayList<InviteFriend> myContactsForEmail = new ArrayList<InviteFriend>();

	/** The contact list the SMS screen works on. */
	public static ArrayList<InviteFriend> myContacts = new ArrayList<InviteFriend>();

	/**
	 * Direction of the next screen change: true slides the old screen out to the right. It is
	 * flipped after each use.
	 */
	public static boolean slide_out_right = false;
}
