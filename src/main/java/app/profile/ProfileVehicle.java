/*
 * Holds one PROFILE_VEHICLE row as read by ProfileVehicleDao.parseCursor, with plain public fields
 * and a debug toString.
 */
package app.profile;

public final class ProfileVehicle {
    public int _id;
    public String maker_ko;
    public String maker_en;
    public String makerCode;
    /**
     * Returned by ProfileVehicleDao.getVehicleMakerID and used as the lookup key in
     * getProfileVehicleFromMakerID.
     */
    public String makerID;
    /**
     * ProfileVehicleDao's standard-only queries select rows where this is 1.
     */
    public int standardFlag;
    public String profileTitle;
    public String profileSubTitle_ko;
    public String profileSubTitle_en;
    public String create_time;

    /**
     * Argument order matches the cursor indexes 0 to 9 read in ProfileVehicleDao.parseCursor.
     */
    public ProfileVehicle(int _id, String maker_ko, String maker_en, String makerCode, String makerID, int standardFlag, String profileTitle, String profileSubTitle_ko, String profileSubTitle_en, String create_time) {
        this._id = _id;
        this.maker_ko = maker_ko;
        this.maker_en = maker_en;
        this.makerCode = makerCode;
        this.makerID = makerID;
        this.standardFlag = standardFlag;
        this.profileTitle = profileTitle;
        this.profileSubTitle_ko = profileSubTitle_ko;
        this.profileSubTitle_en = profileSubTitle_en;
        this.create_time = create_time;
    }

    /**
     * Strings appear in single quotes and nulls print as null; standardFlag is printed unquoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PROFILE_VEHICLE{");
        sb.append("_id=").append(_id);
        sb.append(", maker_ko='").append(maker_ko).append('\'');
        sb.append(", maker_en='").append(maker_en).append('\'');
        sb.append(", makerCode='").append(makerCode).append('\'');
        sb.append(", makerID='").append(makerID).append('\'');
        sb.append(", standardFlag=").append(standardFlag);
        sb.append(", profileTitle='").append(profileTitle).append('\'');
        sb.append(", profileSubTitle_ko='").append(profileSubTitle_ko).append('\'');
        sb.append(", profileSubTitle_en='").append(profileSubTitle_en).append('\'');
        sb.append(", create_time='").append(create_time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
