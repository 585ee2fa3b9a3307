/*
 * Requests the current weather for a coordinate as soon as it is constructed, and passes the
 * result to a listener. The instance is its own Retrofit callback: a 200 reply delivers the parsed
 * body, while any other status or a transport failure calls onDataFailure.
 */
package com.app.wayo.controllers;

import com.app.wayo.entities.httpResponse.weather.WeatherResponse;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.WeatherService;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Make requests to Weather Service and returns the current condition of weather
 */
public class WeatherManager implements Callback<WeatherResponse>{

    private final WeatherInfoListener mCallback;

    /**
     * The request is enqueued here, so creating the object is what starts the fetch; lat and lng
     * come from the LatLng and are sent with the app id and the "metric" unit type.
     */
    public WeatherManager(LatLng location, WeatherInfoListener callback){
        this.mCallback = callback;
        WeatherService service = ServicesFactory.getInstance().getWeatherService();
        Call<WeatherResponse> airResponse;
        double lat = location.latitude;
        double lng = location.longitude;
        String appId = "YOUR_WEATHER_API_KEY";
        String type = "metric";
        airResponse = service.getWeather(lat, lng, appId, type);
        airResponse.enqueue(this);
    }

    @Override
    public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
        switch (response.code()){
            case 200:
                if(mCallback!=null) mCallback.onDataReceived(response.body());
                break;
            // Any non-200 status, including error replies with a body, is reported as a failure
            // without data.
            default:
                if(mCallback!=null) mCallback.onDataFailure();
                break;
        }
    }

    @Override
    public void onFailure(Call<WeatherResponse> call, Throwable t) {
        if(mCallback!=null) mCallback.onDataFailure();
    }

    /**
     * Callback for Weather info
     */
    public interface WeatherInfoListener{
        void onDataReceived(WeatherResponse info);
        void onDataFailure();
    }
}
