// Plain stand-in for linkedin-j's LinkedInApiClient (com.google.code.linkedinapi.client). Sign-in is not
// rebuilt: the current user is a made-up local person, given with the fields asked for.
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.schema.Person;

import java.util.Set;

public class LinkedInApiClient {

    LinkedInApiClient() {
    }

    public Person getProfileForCurrentUser(Set<ProfileField> profileFields) {
        Person person = new Person();
        if (profileFields.contains(ProfileField.FIRST_NAME)) {
            person.setFirstName("Local");
        }
        if (profileFields.contains(ProfileField.LAST_NAME)) {
            person.setLastName("User");
        }
        if (profileFields.contains(ProfileField.HEADLINE)) {
            person.setHeadline("Local user");
        }
        if (profileFields.contains(ProfileField.PUBLIC_PROFILE_URL)) {
            person.setPublicProfileUrl("https://www.linkedin.com/in/local-user");
        }
        return person;
    }
}
