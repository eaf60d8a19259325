/*
 * Receives the server's car list for a user, turns each JSON record into a CarData object and uses
 * the outcome to choose which of two caller-supplied threads to start. A 2xx reply whose body
 * ApiClient.parseResponseArray turns into an array with at least one record starts dataThread. A
 * body for which it returns null starts emptyThread, if one was given. An empty array, a non-2xx
 * reply, an exception while parsing or a network failure starts neither thread.
 */
package app.zenmevio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.core2.DateUtil;
import app.model.CarData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*** Car 정보 조회 Retrofit 콜백 */
public final class CarInfoFetchCallback implements Callback<String> {

    /**
     * Both threads come from the caller. emptyThread may be null because it is checked before
     * starting, but dataThread must not be null once records arrive, since it is started without a
     * check.
     */
    public final Thread dataThread;
    public final Thread emptyThread;

    public CarInfoFetchCallback(final Thread dataThread, final Thread emptyThread) {
        this.dataThread = dataThread;
        this.emptyThread = emptyThread;
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        if (response.isSuccessful()) {

            ArrayList<CarData> carList = new ArrayList<>();

            try {
                JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String carKey = jsonObject.optString("carKey");
                        String carID = jsonObject.optString("carID");
                        String carVIN = jsonObject.optString("carVIN");
                        String carName = jsonObject.optString("carName");
                        String carMakerCode = jsonObject.optString("carMakerCode");
                        String carMaker = jsonObject.optString("carMaker");
                        String carModelCode = jsonObject.optString("carModelCode");
                        String carModel = jsonObject.optString("carModel");
                        String carYear = jsonObject.optString("carYear");
                        String carFuelTypeCode = jsonObject.optString("carFuelTypeCode");
                        String carCC = jsonObject.optString("carCC");
                        String carAutoStop = jsonObject.optString("carAutoStop");
                        // carIsHidden is the only field read as a number; optInt gives 0 when the
                        // key is missing.
                        int carIsHidden = jsonObject.optInt("carIsHidden");
                        String carRegTime = jsonObject.optString("carRegTime");
                        String carUpdateTime = jsonObject.optString("carUpdateTime");
                        String carUploadTime = jsonObject.optString("carUploadTime");
                        String carGlobalTime = jsonObject.optString("carGlobalTime");

                        // carAutoStop becomes 0 whenever its text is a substring of "null". That
                        // covers a missing key, since optString gives "", and the literal "null".
                        // The text "1" parses to 1, while text such as "abc" throws
                        // NumberFormatException, which the outer catch takes, ending the loop with
                        // no thread started.
                        CarData item = new CarData(carKey, carID, carVIN, carName, carMakerCode,
                                carMaker, carModelCode, carModel, carYear, carFuelTypeCode,
                                carCC, Integer.parseInt("null".contains(carAutoStop) ? "0" : carAutoStop),
                                carIsHidden, (new DateUtil()).getTimeAppFormat(carRegTime),
                                (new DateUtil()).getTimeAppFormat(carUpdateTime),
                                (new DateUtil()).getTimeAppFormat(carUploadTime),
                                (new DateUtil()).getTimeAppFormat(carGlobalTime));

                        carList.add(item);
                    }

                    if (!carList.isEmpty()) {
                        dataThread.start();
                    }
                }else {
                    if (emptyThread != null) {
                        emptyThread.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
