// Plain stand-in for socialauth's Profile (org.brickred.socialauth): a signed-in user's profile. The field
// names matter: the app reads validatedId and displayName by reflection.
package org.brickred.socialauth;

/**
 * Unlike socialauth's Profile, filled by setters after a no-argument constructor, this stub takes
 * all values in its constructor and lacks getDisplayName, which the real class has.
 */
public class Profile {

    private String validatedId;
    private String firstName;
    private String lastName;
    private String displayName;
    private String email;
    private String country;
    private String language;
    private String location;
    private String profileImageURL;

    public Profile(String validatedId, String firstName, String lastName, String displayName, String email,
            String country, String language, String location, String profileImageURL) {
        this.validatedId = validatedId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.email = email;
        this.country = country;
        this.language = language;
        this.location = location;
        this.profileImageURL = profileImageURL;
    }

    public String getValidatedId() {
        return validatedId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocation() {
        return location;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    @Override
    public String toString() {
        return "Profile{validatedId=" + validatedId + ", displayName=" + displayName + ", email=" + email + "}";
    }
}
