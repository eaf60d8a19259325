/*
 * Turns stored diagnostic data into in-memory structures and keeps per-user parameter selections
 * in three preference stores. Protocol messages from PelviZoRepository are grouped per ECU system
 * by getDiagnosisDataWriteArray through addMessageToEcuMap. Raw response bytes become a number
 * that is put in place of X in a formula and evaluated by convDataSigned or convDataUnsigned. ECU
 * system lists are read back from the InfoCar preferences as JSON. Selections live in the list,
 * multi and complex stores, each a Gson map from a user-and-model key to per-system
 * UserDataSetting entries. defaultUserDataSettingMap seeds all three once, and the paired get and
 * set methods read or replace single system entries.
 */
package app.diagnostic;

import android.content.Context;
import android.content.SharedPreferences;

import app.vehicle.api.EcuSystemService;
import app.pelvizo.PelviZo;
import app.pelvizo.PelviZoRepository;
import app.config.CarModelInfo;
import app.core2.CarInfoManager;
import app.ecu.EcuPelviZo;
import app.ecu.UserDataSetting;
import app.log.DebugLog;
import app.ecu.model.EcuSystem;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.obd.user.UserInfo;

import expression.ExpressionCalculator;

import com.google.gson.Gson;

import parameter.Parameter;
import parameter.ParameterHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; each call builds its own CarPrefs, Gson and repository objects, so an instance
 * carries no state between calls.
 */
public final class DiagnosisDataHelper {
    //================= 함수 : 진단 프로토콜 메시지 작업    =================//
    /**
     * Map에 CommSpec을 삽입해주는 함수
     * @param map       CommSpec을 삽입 할 Map
     * @param pelviZo  PelviZo 데이터 객체
     * @return          CommSpec이 삽입 된 Map
     */
    public final Map<String, EcuPelviZo> addMessageToEcuMap(Map<String, EcuPelviZo> map, PelviZo pelviZo){
        // A null map or pelviZo does nothing; the map comes back as given, possibly null.
        if(map != null && pelviZo != null){
            // Any exception is printed and swallowed, and the map is still returned with whatever
            // was added before it.
            try {
                String ecuSystemCode = pelviZo.ecu_system_code;
                int messageType = pelviZo.message_type;

                // A fresh empty holder is built on every call but is kept only when the system
                // code is new; otherwise the stored holder replaces it.
                EcuPelviZo ecuPelviZo = new EcuPelviZo(null, null, null, null, null, null, null);
                // One EcuPelviZo per system code. It is created the first time the code is seen
                // and reused after that, so every message for that system collects in the same
                // object.
                if(!map.containsKey(ecuSystemCode)){
                    map.put(ecuSystemCode, ecuPelviZo);
                } else {
                    ecuPelviZo = map.get(ecuSystemCode);
                }

                // Types 0, 1, 2, 3, 4 and 8 each append to their own list, created on first use.
                // Any other type adds nothing, yet the system code still gets an entry from the
                // step above.
                switch (messageType){
                    case 0 :{
                        // Only start messages copy the request header onto the holder; with
                        // several type 0 messages for one system, the last one added sets it.
                        ecuPelviZo.request_header = pelviZo.request_header;
                        if(ecuPelviZo.startCommunicationMsg == null){
                            ecuPelviZo.startCommunicationMsg = new ArrayList<>();
                        }
                        ecuPelviZo.startCommunicationMsg.add(pelviZo);
                        break;
                    }
                    case 1 :{
                        if(ecuPelviZo.stopCommunicationMsg == null){
                            ecuPelviZo.stopCommunicationMsg = new ArrayList<>();
                        }
                        ecuPelviZo.stopCommunicationMsg.add(pelviZo);
                        break;
                    }
                    case 2 :{
                        if(ecuPelviZo.testerPresentMsg == null){
                            ecuPelviZo.testerPresentMsg = new ArrayList<>();
                        }
                        ecuPelviZo.testerPresentMsg.add(pelviZo);
                        break;
                    }
                    case 3 :{
                        if(ecuPelviZo.dtcMsg == null){
                            ecuPelviZo.dtcMsg = new ArrayList<>();
                        }
                        ecuPelviZo.dtcMsg.add(pelviZo);
                        break;
                    }
                    case 4 :{
                        if(ecuPelviZo.eraseDtcMsg == null){
                            ecuPelviZo.eraseDtcMsg = new ArrayList<>();
                        }
                        ecuPelviZo.eraseDtcMsg.add(pelviZo);
                        break;
                    }
                    case 8 :{
                        if(ecuPelviZo.vinMsg == null){
                            ecuPelviZo.vinMsg = new ArrayList<>();
                        }
                        ecuPelviZo.vinMsg.add(pelviZo);
                        break;
                    }
                }
                map.put(ecuSystemCode, ecuPelviZo);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return map;
    }

    //================= 함수 : 진단 프로토콜 메시지 작업    =================//

    /**
     * 진단서비스 응답메시지를 가공하는 함수 (부호 있는 값)
     */
    public float convDataSigned(String model, String[] dataBytes){
        // An empty array gives 0 without evaluating the formula.
        try {
            if(dataBytes.length == 0){
                return 0.0f;
            }

            // The bytes are read as a signed number by parseHexBytes, so lengths other than 1, 2
            // or 4 give 0. Example: model X*0.5 with [FF] becomes the expression -1*0.5.
            int data = parseHexBytes(dataBytes);
            model = model.replace("X", String.valueOf(data));
            if(model.contains("X")){
                return 0.0f;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The formula, now holding the number in place of every X, is evaluated and the result is
        // narrowed to float.
        ExpressionCalculator expressionCaculator = new ExpressionCalculator(model);
        return (float) (expressionCaculator.calculate());
    }

    /**
     * 진단서비스 응답메시지를 가공하는 함수 (부호 없는 값)
     */
    public float convDataUnsigned(String model, String[] dataBytes){
        try {
            long data;
            // Bytes are joined big-endian, each masked to 0..255 so no sign spreads: [01, 02]
            // gives 258 and [FF] gives 255.
            if (dataBytes.length == 1){
                data = ((int) (Integer.parseInt(dataBytes[0], 16) & 0xFF));
            } else if (dataBytes.length == 2 ){
                data = ((int) ((Integer.parseInt(dataBytes[0], 16) & 0xFF) << 8
                        | (Integer.parseInt(dataBytes[1], 16) & 0xFF)));
            } else if (dataBytes.length == 3){
                data = ((int) ((Integer.parseInt(dataBytes[0], 16) & 0xFF) << 16
                        | (Integer.parseInt(dataBytes[1], 16) & 0xFF) << 8
                        | (Integer.parseInt(dataBytes[2], 16) & 0xFF)));
            } else if (dataBytes.length == 4){
                // Four bytes fill all 32 bits, so the value is kept unsigned in a long;
                // FF FF FF FF gives 4294967295.
                data = ((int) ((Integer.parseInt(dataBytes[0], 16) & 0xFF) << 24
                        | (Integer.parseInt(dataBytes[1], 16) & 0xFF) << 16
                        | (Integer.parseInt(dataBytes[2], 16) & 0xFF) << 8
                        | (Integer.parseInt(dataBytes[3], 16) & 0xFF))) & 0xFFFFFFFFL;
            } else if (dataBytes.length == 5){
                // With five bytes the first is skipped and the last four form the value, in the
                // same way as the four-byte case.
                data = ((int) ((Integer.parseInt(dataBytes[1], 16) & 0xFF) << 24
                        | (Integer.parseInt(dataBytes[2], 16) & 0xFF) << 16
                        | (Integer.parseInt(dataBytes[3], 16) & 0xFF) << 8
                        | (Integer.parseInt(dataBytes[4], 16) & 0xFF))) & 0xFFFFFFFFL;
            } else {
                // Any other length, including more than five, puts 0 into the formula.
                data = 0;
            }

            // An empty array reaches the else branch above first and then returns 0 here without
            // touching the formula.
            if(dataBytes.length == 0){
                return 0.0f;
            }
            model = model.replace("X", String.valueOf(data));
            if(model.contains("X")){
                return 0.0f;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        ExpressionCalculator expressionCaculator = new ExpressionCalculator(model);
        return (float) (expressionCaculator.calculate());
    }

    /**
     * 진단서비스 응답메시지를 가공하는 함수
     * @return 정수 형태의 데이터
     */
    public final int parseHexBytes(String[] dataBytes){
        // Each branch reads the bytes as a two's-complement value of its width: [FF] gives -1
        // through the byte cast, [FF, FE] gives -2 through the short cast, and [FF, FF, FF, FF]
        // gives -1 because the long result is cut to int.
        try {
            if (dataBytes.length == 1){
                return ((byte) Integer.parseInt(dataBytes[0], 16));
            } else if (dataBytes.length == 2 ){
                return ((short) Integer.parseInt(dataBytes[0] + dataBytes[1], 16));
            } else if (dataBytes.length == 4){
                return ((int) Long.parseLong(dataBytes[0] + dataBytes[1] + dataBytes[2] + dataBytes[3],  16));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Lengths 3 and 5 or more, empty input and unparsable hex all end here as 0.
        return 0;
    }

    /**
     * CPE MOBd 코드에 따라 진단시스템 메시지 리스트를 가져오는 함수
     * @param context               Context 객체
     * @param diagnosis_model_code  모델 CPE HSN 코드
     *                              예) E11P3RD, D12N361TxR, MOBD
     * @return                 모델 코드에 따라 그에 맞는 진단 메시지를 Map형태로 반환
     */
    public Map<String, EcuPelviZo> getDiagnosisDataWriteArray(Context context,
                                                               String diagnosis_model_code){
        // Any failure, including a null model code, is printed and the method returns null instead
        // of a partial map.
        try {
            // LinkedHashMap keeps the systems in the order their first message arrives from the
            // repository.
            Map<String, EcuPelviZo> map = new LinkedHashMap<>();
            ArrayList<PelviZo> messages = new ArrayList<>();
            // The exact text MOBD selects every stored message; any other code asks the repository
            // for that code's messages only.
            if(diagnosis_model_code.equals("MOBD")){
                //  전체 MOBD의 진단정보 메시지 반환
                messages = new PelviZoRepository().getPelviZoAll(context);
            } else {
                //  특정 MOBD의 진단정보 메시지 반환
                messages = new PelviZoRepository().getPelviZo(context, diagnosis_model_code);
            }

            //  Map에 진단정보 메시지 삽입
            for(PelviZo pelviZo : messages){
                // Each message is added to the same map, so messages sharing a system code collect
                // in one EcuPelviZo.
                map = addMessageToEcuMap(map, pelviZo);
            }

            return map;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // ==================== 함수 : Shared Preference에서 MOBd별 진단 시스템 읽기 ==================== //
    /**
     * 진단시스템 정보를 Shared Preference(InfoCar)에서 읽어 가져옴
     * @param context   Context 객체
     * @param model     차량 정보 매칭을 위한 모델 정보
     * @return          차량 진단 시스템 EcuSystem 객체 반환
     */
    public ArrayList<EcuSystem> getSharedMOBdInfo(Context context, String model){
        // A null or empty model, or the literal text null, gives null; otherwise a list is
        // returned, empty when nothing is stored under MOBD_ECUSYSTEMS_ followed by the model.
        try {
            if(model != null){
                if(!model.equals("") && !model.equals("null")){
                    ArrayList<EcuSystem> options = new ArrayList<>();
                    SharedPreferences shared = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
                    // A parse error stops the loop but keeps the systems read so far, so a bad
                    // entry in the middle yields a shorter list rather than null.
                    try {
                        String ecuSystems = shared.getString("MOBD_ECUSYSTEMS_" + model, null);
                        if(ecuSystems != null){
                            JSONArray data = new JSONArray(ecuSystems);
                            for (int i=0; i<data.length(); i++) {
                                JSONObject jObject = data.getJSONObject(i);
                                // Each JSON object needs all five keys; a missing key throws and
                                // ends the loop at that entry.
                                EcuSystem option = new EcuSystem(
                                        jObject.getString("system_code"),
                                        jObject.getString("name_ko"),
                                        jObject.getString("name_en"),
                                        jObject.getString("ecu_code"),
                                        jObject.getBoolean("isParameterExists")
                                );
                                options.add(option);
                            }
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return options;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the same stored JSON as getSharedMOBdInfo and returns the first system whose ecu_code
     * contains ecuCode as a substring, so a short code can match a longer one. A null model, no
     * match or a parse error gives null.
     */
    public EcuSystem getSharedMOBDInfoCarEcuSystem(Context context, String model, String ecuCode){
        if(model != null){
            try {
                SharedPreferences shared = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
                try {
                    String ecuSystems = shared.getString("MOBD_ECUSYSTEMS_" + model, null);
                    JSONArray data = new JSONArray(ecuSystems);
                    for (int i=0; i<data.length(); i++) {
                        JSONObject jObject = data.getJSONObject(i);
                        EcuSystem option = new EcuSystem(
                                jObject.getString("system_code"),
                                jObject.getString("name_ko"),
                                jObject.getString("name_en"),
                                jObject.getString("ecu_code"),
                                jObject.getBoolean("isParameterExists")
                        );

                        if(option.ecu_code.contains(ecuCode)){
                            return option;
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 해당 mobd 코드의 진단 시스템 정보를 다시 요청하는 함수
     * 예외 발생 시 failEvent를 시작함
     */
    public void saveSharedMOBDInfo(Context context, String model_data,
                                   UserInfo userInfo, CarModelInfo carModelInfo,
                                   Thread completeEvent, Thread failEvent){
        // The outcome is left to EcuSystemService, which receives both threads; failEvent is
        // started here only when that call throws at once, and only if it is not null.
        try {
            EcuSystemService carEcuModel = new EcuSystemService();
            carEcuModel.getEcuSystems(context, model_data, completeEvent, failEvent, userInfo, carModelInfo);

        } catch (Exception e){
            e.printStackTrace();
            if(failEvent != null){
                failEvent.start();
            }
        }
    }
    // ==================== 함수 : Shared Preference에서 MOBd별 진단 시스템 읽기 ==================== //

    // ==================== 함수 : 재빠른사용자 설정 저장/로드 함수 ==================== //

    public void defaultUserDataSettingMap(Context context, String MOBD_code){
        // 재빠른사용자 설정
        try {
            //  기존 데이터 읽어오기
            CarPrefs sharedGson = new CarPrefs();
            // Seeding is skipped when the list store already has this user-and-model key; the
            // multi and complex stores are not checked and are written only together with it.
            String json = sharedGson.gsonToString(context, "userDataSettingMap_list");
            Type mapType = new DefaultSettingMapType().getType();
            Gson gson = new Gson();

            // A null result from Gson also triggers seeding; a parse error throws to the outer
            // catch and skips it.
            Map<String, ArrayList<UserDataSetting>> obj = gson.fromJson(json, mapType);

            // The key joins the current user serial and the given model code with a slash, the
            // same form the getters build from the selected model.
            String key = String.valueOf(CarInfoManager.getUserSN() + "/" + MOBD_code);

            // Lists
            if(obj == null || !obj.containsKey(key)){
                // Parameters are loaded and grouped below by ecu_system_code; null items are
                // skipped.
                ParameterHelper parameterHelper = new ParameterHelper();
                ArrayList<Parameter> parameters = parameterHelper.getParameter(context);
                LinkedHashMap<String, ArrayList<Parameter>> diagnosis_parameter_map = new LinkedHashMap<>();

                //  Parameter를 한국어일때, 영어일때를 구분하여 이름순으로 정렬
                try {
                    // Sorting by the name in the app's language fixes the order that
                    // setUserDataSettingMap later cuts the first two or four from. If sorting
                    // throws, for instance on a null name, the loaded order is kept.
                    if(AppSettings.isKorean(context)){
                        Collections.sort(parameters, new KoreanNameComparator());
                    } else {
                        Collections.sort(parameters, new EnglishNameComparator());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                //  Map에 Parameter Insert
                for (Parameter item : parameters) {
                    try {
                        if(item != null){
                            String ecu_code = item.ecu_system_code;
                            ArrayList<Parameter> subList = new ArrayList<>();

                            // The first parameter of a system creates its list and later ones
                            // append, so each list stays in sorted order.
                            if(!diagnosis_parameter_map.containsKey(ecu_code)){
                                diagnosis_parameter_map.put(ecu_code, subList);
                            } else {
                                subList = diagnosis_parameter_map.get(ecu_code);
                            }
                            subList.add(item);
                            diagnosis_parameter_map.put(ecu_code, subList);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                //  Get SharedPerfernces
                DiagnosisDataHelper helper = new DiagnosisDataHelper();
                // Only systems listed in the InfoCar store for this model, and whose ecu_code is a
                // key of the grouped map, receive default entries.
                ArrayList<EcuSystem> diagnosisList = helper.getSharedMOBdInfo(context, MOBD_code);

                //  Save to Shared
                setUserDataSettingMap(
                        context, key,
                        diagnosisList, diagnosis_parameter_map
                );

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 재빠른 사용자 선택 정보를 Shared Preference에 저장하는 함수
     * @param context   Context 객체
     * @param key   Shared Preference Key 값
     * @param shareDiagnosis    진단 시스템 정보
     * @param parameterMap      진단 시스템별 Parameter 정보가 저장된 Map
     */
    public void setUserDataSettingMap(Context context, String key,
                                      ArrayList<EcuSystem> shareDiagnosis,
                                      Map<String, ArrayList<Parameter>> parameterMap){
        try {
            Map<String, ArrayList<UserDataSetting>> map = new HashMap<>();
            ArrayList<UserDataSetting> item = new ArrayList<>();
            Map<String, ArrayList<UserDataSetting>> map2 = new HashMap<>();
            ArrayList<UserDataSetting> item2 = new ArrayList<>();
            Map<String, ArrayList<UserDataSetting>> map3 = new HashMap<>();
            ArrayList<UserDataSetting> item3 = new ArrayList<>();

            // A null system list throws here and nothing is written to any store.
            for(EcuSystem diagnosis : shareDiagnosis) {
                String code = diagnosis.ecu_code;
                // Systems with no parameters get no entry in any store.
                if(parameterMap.containsKey(code)){
                    // A copy is stored so the saved entry does not share a list with parameterMap.
                    ArrayList<Parameter> parameters = new ArrayList<>(parameterMap.get(code));
                    ArrayList<Parameter> parameters_2 = new ArrayList<>();
                    ArrayList<Parameter> parameters_3 = new ArrayList<>();

                    // The list store keeps every parameter, the multi store the first two and the
                    // complex store the first four. Example: five parameters give entries of 5, 2
                    // and 4; one parameter gives 1, 1 and 1.
                    int parameterSize = parameters.size();

                    if (parameterSize >= 1) {
                        parameters_2.add(parameters.get(0));
                        parameters_3.add(parameters.get(0));

                        if (parameterSize >= 2) {
                            parameters_2.add(parameters.get(1));
                            parameters_3.add(parameters.get(1));

                            if (parameterSize >= 3) {
                                parameters_3.add(parameters.get(2));

                                if (parameterSize >= 4) {
                                    parameters_3.add(parameters.get(3));
                                }
                            }
                        }
                    }

                    item.add(new UserDataSetting(code, parameters));
                    item2.add(new UserDataSetting(code, parameters_2));
                    item3.add(new UserDataSetting(code, parameters_3));
                }
            }

            //  리스트형
            map = readStoredSettingMap(context, "userDataSettingMap_list", new ListSetterMapType().getType());
            // Any previous entries under this key in the list store are replaced as a whole.
            map.put(key, item);
            // Each save reads the stored map, sets this key and writes it back, so entries for
            // other users or models in that store are kept. The three saves are
            // separate; an exception in a later one leaves the earlier ones written.
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_list", map);

            //  멀티센서형
            map2 = readStoredSettingMap(context, "userDataSettingMap_multi", new MultiSetterMapType().getType());
            // Same replace-and-save step for the multi store, with at most two parameters per
            // system.
            map2.put(key, item2);
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_multi", map2);

            //  세부센서형
            map3 = readStoredSettingMap(context, "userDataSettingMap_complex", new ComplexSetterMapType().getType());
            // Same replace-and-save step for the complex store, with at most four parameters per
            // system.
            map3.put(key, item3);
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_complex", map3);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A missing stored string or a null parse result gives an empty HashMap, so callers can put
     * into the result without a null check.
     */
    private Map<String, ArrayList<UserDataSetting>> readStoredSettingMap(Context context, String name, Type mapType){
        String json = new CarPrefs().gsonToString(context, name);
        Map<String, ArrayList<UserDataSetting>> stored = null;
        if(json != null){
            stored = new Gson().fromJson(json, mapType);
        }
        if(stored == null){
            stored = new HashMap<>();
        }
        return stored;
    }

    /**
     * 재빠른 사용자 선택 정보를 Shared Preference에서 읽어오는 함수
     * @param context   Context 객체
     * @param key   진단 시스템 코드
     * @return      재빠른 사용자 선택 정보 리스트가 반환된다.
     */
    public ArrayList<Parameter> getUserDataSettingMap_list(Context context, String key){
        // The outer key is not passed in: it is built from the current user serial and the
        // currently selected model, so the argument only picks the system inside that entry.
        try {
            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_list");
            // Logs the whole stored JSON at error level on every call.
            DebugLog.error("userDataSettingMap_list : "+json);
            if(json != null) {
                Type mapType = new ListGetterMapType().getType();
                Gson gson = new Gson();

                Map<String, ArrayList<UserDataSetting>> obj = gson.fromJson(json, mapType);

                //  Return
                String key_1 = String.valueOf(CarInfoManager.getUserSN() + "/" + CarInfoManager.getCarSelectedMOBD());
                if(obj != null){
                    if(obj.containsKey(key_1)){
                    ArrayList<UserDataSetting> data = obj.get(key_1);
                    DebugLog.error(data);
                    for(UserDataSetting item : data){
                        // Systems are matched by substring, and the first entry whose code
                        // contains key wins.
                        if(item.ecu_system_code.contains(key)){
                            // The stored list is copied before it is returned.
                            return new ArrayList<>(item.data_parameter);
                        }
                    }
                }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Null means no stored string, no entry for the current user and model, no matching
        // system, or an error.
        return null;
    }

    /**
     * Unlike the getter, the outer key_1 comes from the caller; key_2 names the system whose
     * parameters become value.
     */
    public void setUserDataSettingMap_list(Context context,
                                           String key_1, String key_2,
                                           ArrayList<Parameter> value){
        try {
            Map<String, ArrayList<UserDataSetting>> map = new HashMap<>();

            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_list");
            if(json != null){
                Type mapType = new ListSetterMapType().getType();
                Gson gson = new Gson();
                // A parse error here throws to the catch and leaves the stored value unchanged.
                map = gson.fromJson(json, mapType);

                //  Get Data Exist
                if(map.containsKey(key_1)){
                    ArrayList<UserDataSetting> arrayList = map.get(key_1);

                    boolean isExist = false;
                    for(int i=0; i<arrayList.size(); ++i){
                        UserDataSetting item = arrayList.get(i);
                        if(item.ecu_system_code.contains(key_2)){
                            item.data_parameter = value;
                            arrayList.set(i, item);
                            map.put(key_1, arrayList);

                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist){
                        arrayList.add(new UserDataSetting(
                                key_2, value
                        ));
                        map.put(key_1, arrayList);
                    }
                } else {
                    //  Value Empty
                    ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                    // A new outer key, or an empty store, starts a list holding just this one
                    // system.
                    arrayList.add(new UserDataSetting(key_2, value));
                    map.put(key_1, arrayList);
                }
            } else {
                //  JSON Empty
                ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                arrayList.add(new UserDataSetting(key_2, value));
                map.put(key_1, arrayList);
            }

            //  Set
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_list", map);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the multi store the same way as getUserDataSettingMap_list, with the outer key built
     * from the current user and selected model and a substring match on the system code.
     */
    public ArrayList<Parameter> getUserDataSettingMap_multi(Context context, String key){
        try {
            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_multi");

            if(json != null) {
                Type mapType = new MultiGetterMapType().getType();
                Gson gson = new Gson();

                Map<String, ArrayList<UserDataSetting>> obj = gson.fromJson(json, mapType);

                //  Return
                String key_1 = String.valueOf(CarInfoManager.getUserSN() + "/" + CarInfoManager.getCarSelectedMOBD());
                if(obj != null){
                    if(obj.containsKey(key_1)){
                    ArrayList<UserDataSetting> data = obj.get(key_1);

                    for(UserDataSetting item : data){
                        if(item.ecu_system_code.contains(key)){
                            // Unlike the list getter, the parsed list is returned without copying.
                            return item.data_parameter;
                        }
                    }
                }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        // Null covers a missing store, a missing user-and-model entry, no match or an error.
        return null;
    }

    /**
     * Same update rules as setUserDataSettingMap_list, applied to the multi store: replace the
     * first system whose code contains key_2, else append, else start a new list.
     */
    public void setUserDataSettingMap_multi(Context context,
                                            String key_1, String key_2,
                                            ArrayList<Parameter> value){
        try {
            Map<String, ArrayList<UserDataSetting>> map = new HashMap<>();

            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_multi");
            if(json != null){
                Type mapType = new MultiSetterMapType().getType();
                Gson gson = new Gson();
                map = gson.fromJson(json, mapType);

                //  Get Data Exist
                if(map.containsKey(key_1)){
                    ArrayList<UserDataSetting> arrayList = map.get(key_1);

                    boolean isExist = false;
                    for(int i=0; i<arrayList.size(); ++i){
                        UserDataSetting item = arrayList.get(i);
                        if(item.ecu_system_code.contains(key_2)){
                            item.data_parameter = value;
                            arrayList.set(i, item);
                            map.put(key_1, arrayList);

                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist){
                        arrayList.add(new UserDataSetting(
                                key_2, value
                        ));
                        map.put(key_1, arrayList);
                    }

                } else {
                    //  Value Empty
                    ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                    arrayList.add(new UserDataSetting(key_2, value));
                    map.put(key_1, arrayList);
                }
            } else {
                //  JSON Empty
                ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                arrayList.add(new UserDataSetting(key_2, value));
                map.put(key_1, arrayList);
            }

            //  Set
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_multi", map);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Complex-store twin of the multi getter: same key built from current state, same substring
     * match, and null when nothing matches.
     */
    public ArrayList<Parameter> getUserDataSettingMap_complex(Context context, String key){
        try {
            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_complex");

            if(json != null) {
                Type mapType = new ComplexGetterMapType().getType();
                Gson gson = new Gson();

                Map<String, ArrayList<UserDataSetting>> obj = gson.fromJson(json, mapType);

                //  Return
                String key_1 = String.valueOf(CarInfoManager.getUserSN() + "/" + CarInfoManager.getCarSelectedMOBD());
                if(obj != null){
                    if(obj.containsKey(key_1)){
                    ArrayList<UserDataSetting> data = obj.get(key_1);
                    for(UserDataSetting item : data){
                        if(item.ecu_system_code.contains(key)){
                            return item.data_parameter;
                        }
                    }
                }
            }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Complex-store twin of the list and multi setters; value is stored as given, without the cut
     * to four parameters that setUserDataSettingMap applies.
     */
    public void setUserDataSettingMap_complex(Context context,
                                              String key_1, String key_2,
                                              ArrayList<Parameter> value){
        try {
            Map<String, ArrayList<UserDataSetting>> map = new HashMap<>();

            //  Get
            CarPrefs sharedGson = new CarPrefs();
            String json = sharedGson.gsonToString(context, "userDataSettingMap_complex");
            if(json != null){
                Type mapType = new ComplexSetterMapType().getType();
                Gson gson = new Gson();
                map = gson.fromJson(json, mapType);

                //  Get Data Exist
                if(map.containsKey(key_1)){
                    ArrayList<UserDataSetting> arrayList = map.get(key_1);

                    boolean isExist = false;
                    for(int i=0; i<arrayList.size(); ++i){
                        UserDataSetting item = arrayList.get(i);
                        // Only the first matching system is changed; break stops any later match
                        // from being touched.
                        if(item.ecu_system_code.contains(key_2)){
                            item.data_parameter = value;
                            arrayList.set(i, item);
                            map.put(key_1, arrayList);

                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist){
                        arrayList.add(new UserDataSetting(
                                key_2, value
                        ));
                        map.put(key_1, arrayList);
                    }

                } else {
                    //  Value Empty
                    ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                    arrayList.add(new UserDataSetting(key_2, value));
                    map.put(key_1, arrayList);
                }
            } else {
                //  JSON Empty
                ArrayList<UserDataSetting> arrayList = new ArrayList<>();
                arrayList.add(new UserDataSetting(key_2, value));
                map.put(key_1, arrayList);
            }

            //  Set
            new CarPrefs().stringToGsonSave(context, "userDataSettingMap_complex", map);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //==================== 함수 : 재빠른사용자 설정 저장/로드 함수 ==================== //

}
