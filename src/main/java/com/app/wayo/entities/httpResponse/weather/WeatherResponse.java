/*
 * Holds a weather reply parsed by Gson. The JSON "main" object maps into mainInfo and the "wind"
 * object into windInfo, and either stays null when its key is absent.
 */
package com.app.wayo.entities.httpResponse.weather;

import com.google.gson.annotations.SerializedName;

public class WeatherResponse {

    @SerializedName("main")
    private WeatherMain mainInfo;
    @SerializedName("wind")
    private WeatherWind windInfo;

    public WeatherMain getMainInfo() {
        return mainInfo;
    }

    public void setMainInfo(WeatherMain mainInfo) {
        this.mainInfo = mainInfo;
    }

    public WeatherWind getWindInfo() {
        return windInfo;
    }

    public void setWindInfo(WeatherWind windInfo) {
        this.windInfo = windInfo;
    }
}
