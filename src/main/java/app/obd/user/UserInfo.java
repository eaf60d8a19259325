/*
 * Holds one user's account, car, OBD device and sync timestamps in a single mutable record with
 * public fields. The constructor copies each of its 42 arguments into the field of the same name,
 * with no checks or conversion. toString renders every field in declaration order for logs, but
 * prints a fixed mask in place of the key and password fields. No state is shared beyond the
 * instance, and nothing restricts when fields are read or reassigned after construction.
 */
package app.obd.user;

import app.text.DataSetItemMapper;

/**
 * Final, so the field set and toString format cannot be changed by a subclass; callers set fields
 * directly or through the constructor.
 */
public final class UserInfo {
    public int _id;
    public String  userId,userName,userEmail;
    public boolean userIsHidden;
    public String  carVIN, carName, carMaker;
    public int     carYear;
    public String  carModel, carFuelType;
    public int     carCC;
    public String  carKey;
    public boolean carIsFind;
    public float   allDistance, avrFuelRatio;
    public String  obdSN;
    public int     obdByPassStatus;
    /**
     * Times and the server ID are kept as raw strings, so any parsing or format rule belongs to
     * the code that fills or reads them.
     */
    public String  drvFinishTime,readLastTime,userUpdateTime,userUploadTime,carServerID;
    /**
     * Any code that prints these two fields directly, rather than through toString, bypasses the
     * masking done there.
     */
    public String  userKey,userPasswd;
    public int     userAge,userGender;
    public String  userType, userOS;
    public int     carAutoStop;
    public String carMakerCode,carModelCode;
    public String userRegTime,carRegTime,carUpdateTime,carUploadTime,userGlobalTime;
    public String carGlobalTime,carSelectedMOBD;
    public String carLogNumber,carLogRegDate;
    public int    carLogPurpose;
    
    /**
     * Parameters follow the field declaration order exactly, so a positional call that swaps two
     * same-typed arguments, such as userAge and userGender, compiles but stores them in the wrong
     * fields. Nulls are stored as given and reference arguments are assigned, not copied.
     */
    public UserInfo(int _id, String userId, String userName, String userEmail, boolean userIsHidden,
                    String carVIN, String carName, String carMaker, int carYear, String carModel,
                    String carFuelType, int carCC, String carKey, boolean carIsFind,
                    float allDistance, float avrFuelRatio, String obdSN, int obdByPassStatus,
                    String drvFinishTime, String readLastTime, String userUpdateTime,
                    String userUploadTime, String carServerID, String userKey, String userPasswd,
                    int userAge, int userGender, String userType, String userOS, int carAutoStop,
                    String carMakerCode, String carModelCode, String userRegTime, String carRegTime,
                    String carUpdateTime, String carUploadTime, String userGlobalTime,
                    String carGlobalTime, String carSelectedMOBD, String carLogNumber,
                    String carLogRegDate, int carLogPurpose) {
        // Calls Object's constructor; it does nothing the implicit call would not.
        super();
        
        this._id = _id;
        
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userIsHidden = userIsHidden;
        
        this.carVIN = carVIN;
        this.carName = carName;
        this.carMaker = carMaker;
        this.carYear = carYear;
        this.carModel = carModel;
        this.carFuelType = carFuelType;
        this.carCC = carCC;
        this.carKey = carKey;
        this.carIsFind = carIsFind;
        
        this.allDistance = allDistance;
        this.avrFuelRatio = avrFuelRatio;
        
        this.obdSN = obdSN;
        this.obdByPassStatus = obdByPassStatus;
        this.drvFinishTime = drvFinishTime;
        this.readLastTime = readLastTime;
        this.userUpdateTime = userUpdateTime;
        this.userUploadTime = userUploadTime;
        this.carServerID = carServerID;
        
        this.userKey = userKey;
        this.userPasswd = userPasswd;
        this.userAge = userAge;
        this.userGender = userGender;
        this.userType = userType;
        this.userOS = userOS;
        this.carAutoStop = carAutoStop;
        
        this.carMakerCode = carMakerCode;
        this.carModelCode = carModelCode;
        
        this.userRegTime = userRegTime;
        this.carRegTime = carRegTime;
        this.carUpdateTime = carUpdateTime;
        this.carUploadTime = carUploadTime;
        this.userGlobalTime = userGlobalTime;
        this.carGlobalTime = carGlobalTime;
        this.carSelectedMOBD = carSelectedMOBD;
        
        this.carLogNumber = carLogNumber;
        this.carLogRegDate = carLogRegDate;
        this.carLogPurpose = carLogPurpose;
    }
    
    @Override
    public String toString() {        
        // The opening label is handed to DataSetItemMapper.newStringBuilder, and each later append
        // adds one ", name=value" pair to the builder it returns.
        StringBuilder sb = DataSetItemMapper.newStringBuilder("USERINFO{_id=");
        sb.append(_id);
        // A null string is written as the text null inside the quotes, so userId=null prints
        // userId='null', the same as a stored literal "null".
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userEmail='").append(userEmail).append('\'');
        // Booleans and numbers are appended without quotes, so typed fields can be told from
        // string fields in the output, for example userIsHidden=false beside userName='Kim'.
        sb.append(", userIsHidden=").append(userIsHidden);
        sb.append(", carVIN='").append(carVIN).append('\'');
        sb.append(", carName='").append(carName).append('\'');
        sb.append(", carMaker='").append(carMaker).append('\'');
        sb.append(", carYear=").append(carYear);
        sb.append(", carModel='").append(carModel).append('\'');
        sb.append(", carFuelType='").append(carFuelType).append('\'');
        sb.append(", carCC=").append(carCC);
        sb.append(", carKey='").append(carKey).append('\'');
        sb.append(", carIsFind=").append(carIsFind);
        // Floats use Java's default float text, so an allDistance of 1234.5f prints 1234.5 and a
        // very large value switches to exponent form such as 1.0E8.
        sb.append(", allDistance=").append(allDistance);
        sb.append(", avrFuelRatio=").append(avrFuelRatio);
        sb.append(", obdSN='").append(obdSN).append('\'');
        sb.append(", obdByPassStatus=").append(obdByPassStatus);
        sb.append(", drvFinishTime='").append(drvFinishTime).append('\'');
        sb.append(", readLastTime='").append(readLastTime).append('\'');
        sb.append(", userUpdateTime='").append(userUpdateTime).append('\'');
        sb.append(", userUploadTime='").append(userUploadTime).append('\'');
        sb.append(", carServerID='").append(carServerID).append('\'');
        // The actual userKey value is never appended; the constant mask is written even when the
        // field is null or empty, so the log does not show whether a key is set.
        sb.append(", userKey='").append("****").append('\'');
        sb.append(", userPasswd='").append("****").append('\'');
        sb.append(", userAge=").append(userAge);
        sb.append(", userGender=").append(userGender);
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", userOS='").append(userOS).append('\'');
        sb.append(", carAutoStop=").append(carAutoStop);
        sb.append(", carMakerCode='").append(carMakerCode).append('\'');
        sb.append(", carModelCode='").append(carModelCode).append('\'');
        sb.append(", userRegTime='").append(userRegTime).append('\'');
        sb.append(", carRegTime='").append(carRegTime).append('\'');
        sb.append(", carUpdateTime='").append(carUpdateTime).append('\'');
        sb.append(", carUploadTime='").append(carUploadTime).append('\'');
        sb.append(", userGlobalTime='").append(userGlobalTime).append('\'');
        sb.append(", carGlobalTime='").append(carGlobalTime).append('\'');
        sb.append(", carSelectedMOBD='").append(carSelectedMOBD).append('\'');
        sb.append(", carLogNumber='").append(carLogNumber).append('\'');
        sb.append(", carLogRegDate='").append(carLogRegDate).append('\'');
        sb.append(", carLogPurpose=").append(carLogPurpose);
        // The closing brace pairs with the brace in the opening label, giving a form such as
        // USERINFO{_id=3, ..., carLogPurpose=0}.
        sb.append('}');
        
        return sb.toString();
    }
}
