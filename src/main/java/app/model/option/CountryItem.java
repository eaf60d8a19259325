/*
 * Holds a country's flag image, code and name. toString gives a debug text such as
 * CountryPicker{countryImage=..., countryCode='XX', countryName='...'}, in which null fields print
 * as null.
 */
package app.model.option;

import android.graphics.Bitmap;

/**
 * <h1>주요 역할</h1>
 * 국가정보 객체
 */
public final class CountryItem {

    public String countryCode, countryName;
    public Bitmap countryImage;

    public CountryItem(Bitmap countryImage, String countryCode, String countryName) {
        this.countryImage = countryImage;
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("CountryPicker{");

        out.append("countryImage=").append(countryImage);
        out.append(", countryCode='").append(countryCode).append('\'');
        out.append(", countryName='").append(countryName).append('\'');
        out.append('}');

        return out.toString();
    }

}
