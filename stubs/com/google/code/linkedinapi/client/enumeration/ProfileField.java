// Plain stand-in for linkedin-j's ProfileField (com.google.code.linkedinapi.client.enumeration): the profile
// fields the app asks for.
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
    ID, FIRST_NAME, LAST_NAME, HEADLINE, PUBLIC_PROFILE_URL
}
