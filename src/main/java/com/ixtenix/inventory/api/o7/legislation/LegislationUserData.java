package com.ixtenix.inventory.api.o7.legislation;

/** What the age gate learnt about the user. */
public class LegislationUserData {
    private final Integer yearOfBirth;
    private final String gender;

    public LegislationUserData(Integer yearOfBirth, String gender) {
        this.yearOfBirth = yearOfBirth;
        this.gender = gender;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public String getGender() {
        return gender;
    }
}
