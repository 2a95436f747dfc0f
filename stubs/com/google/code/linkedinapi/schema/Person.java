// Plain stand-in for linkedin-j's Person (com.google.code.linkedinapi.schema): a LinkedIn profile, with the
// fields that were asked for filled in.
package com.google.code.linkedinapi.schema;

public class Person {

    private String mFirstName;
    private String mLastName;
    private String mHeadline;
    private String mPublicProfileUrl;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        mHeadline = headline;
    }

    public String getPublicProfileUrl() {
        return mPublicProfileUrl;
    }

    public void setPublicProfileUrl(String publicProfileUrl) {
        mPublicProfileUrl = publicProfileUrl;
    }
}
