package com.ixtenix.inventory.api.o7.legislation;

import java.util.Calendar;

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

    /** The user's age in years (this year less the year of birth) as text; null while unknown. */
    public String getAge() {
        return yearOfBirth == null ? null : Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth);
    }

    public String getGender() {
        return gender;
    }
}
