/*
 * Holds one car's data in seventeen public mutable fields, all String except carAutoStop and
 * carIsHidden, which are int. The constructor copies each argument into the field of the same
 * name, and toString lists every field, with strings in quotes and the two ints bare.
 */
package app.model;

public final class CarData {

    public String carKey;
    public String carServerID;
    public String carVIN;
    public String carName;
    public String carMakerCode;
    public String carMaker;
    public String carModelCode;
    public String carModel;
    /**
     * carYear and carCC are stored as text; nothing here parses or checks them, so any format is
     * accepted.
     */
    public String carYear;
    public String carFuelTypeCode;
    public String carCC;
    public int carAutoStop;
    public int carIsHidden;
    public String carRegTime;
    public String carUpdateTime;
    public String carUploadTime;
    public String carGlobalTime;

    /**
     * Fifteen of the parameters are String, so two of them passed in swapped order still compile.
     * Callers must follow the declaration order exactly.
     */
    public CarData(String carKey, String carServerID, String carVIN, String carName, String carMakerCode, String carMaker, String carModelCode, String carModel, String carYear, String carFuelTypeCode, String carCC, int carAutoStop, int carIsHidden, String carRegTime, String carUpdateTime, String carUploadTime, String carGlobalTime) {
        this.carKey = carKey;
        this.carServerID = carServerID;
        this.carVIN = carVIN;
        this.carName = carName;
        this.carMakerCode = carMakerCode;
        this.carMaker = carMaker;
        this.carModelCode = carModelCode;
        this.carModel = carModel;
        this.carYear = carYear;
        this.carFuelTypeCode = carFuelTypeCode;
        this.carCC = carCC;
        this.carAutoStop = carAutoStop;
        this.carIsHidden = carIsHidden;
        this.carRegTime = carRegTime;
        this.carUpdateTime = carUpdateTime;
        this.carUploadTime = carUploadTime;
        this.carGlobalTime = carGlobalTime;
    }

    @Override
    public String toString() {
        // A null string field prints as 'null' in quotes, the same text as a field that holds the
        // word null, e.g. carVIN='null'.
        return "CarData{" +
                "carKey='" + carKey + '\'' +
                ", carServerID='" + carServerID + '\'' +
                ", carVIN='" + carVIN + '\'' +
                ", carName='" + carName + '\'' +
                ", carMakerCode='" + carMakerCode + '\'' +
                ", carMaker='" + carMaker + '\'' +
                ", carModelCode='" + carModelCode + '\'' +
                ", carModel='" + carModel + '\'' +
                ", carYear='" + carYear + '\'' +
                ", carFuelTypeCode='" + carFuelTypeCode + '\'' +
                ", carCC='" + carCC + '\'' +
                ", carAutoStop=" + carAutoStop +
                ", carIsHidden=" + carIsHidden +
                ", carRegTime='" + carRegTime + '\'' +
                ", carUpdateTime='" + carUpdateTime + '\'' +
                ", carUploadTime='" + carUploadTime + '\'' +
                ", carGlobalTime='" + carGlobalTime + '\'' +
                '}';
    }
}
