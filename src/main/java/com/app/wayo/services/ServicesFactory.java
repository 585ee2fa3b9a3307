/*
 * Builds the Retrofit service interfaces used across the app and hands them out. A lazily created
 * singleton runs init once. init makes Retrofit instances for the app API, the Google Maps API and
 * the weather API, each over its own OkHttp client with equal connect, write and read timeouts,
 * and stores one proxy per interface. The getters return those stored proxies. getBuilder is
 * public, so callers can build clients with other timeouts.
 */
package com.app.wayo.services;

import com.app.wayo.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServicesFactory {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ServicesFactory instance;
    /**
     * Timeout in seconds for the connect, write and read phases of the shared services.
     */
    private final static int TIME_OUT = 30;

    private UsersService usersService;
    private GroupsService groupsService;
    private LogService logService;
    private CreditsService creditsService;
    private GoogleService googleService;
    private PlacesService placesService;
    private WeatherService weatherService;
    /**
     * Built on a client whose connect, write and read timeouts are 2 seconds each.
     */
    private UsersService usersServiceNoTimeout;

    public static ServicesFactory getInstance() {
        if (instance == null) {
            instance = new ServicesFactory();
        }

        return instance;
    }

    private ServicesFactory() {
        init();
    }

    private void init() {
        // Each Retrofit here owns a separate OkHttp client, and the five app API services created
        // from retrofitAPi share that one client.
        Retrofit retrofitAPi = getBuilder(TIME_OUT);
        Retrofit retrofitGoogle = getGoogleBuilder(TIME_OUT);
        Retrofit retrofitWeather = getWeatherBuilder(TIME_OUT);
        Retrofit retrofitWithoutTimeout = getBuilder(2);
        groupsService = retrofitAPi.create(GroupsService.class);
        usersService = retrofitAPi.create(UsersService.class);
        logService = retrofitAPi.create(LogService.class);
        creditsService = retrofitAPi.create(CreditsService.class);
        googleService = retrofitGoogle.create(GoogleService.class);
        placesService = retrofitAPi.create(PlacesService.class);
        weatherService = retrofitWeather.create(WeatherService.class);
        usersServiceNoTimeout = retrofitWithoutTimeout.create(UsersService.class);
    }

    /**
     * A system property overrides the default base URL when it is set. Retrofit requires the base
     * URL to end with a slash, since interface paths such as geocode/json resolve relative to it.
     */
    private Retrofit getGoogleBuilder(final int timeOut) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("wayo.google.url", "https://maps.googleapis.com/maps/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttp(timeOut))
                .build();
    }
    private Retrofit getWeatherBuilder(final int timeOut) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("wayo.weather.url", "https://api.openweathermap.org/data/2.5/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttp(timeOut))
                .build();
    }

    /**
     * Each call builds a new OkHttp client and a new Retrofit instance, so a caller that creates
     * services per request pays that setup cost every time. RemoteDataSource uses it for its
     * 60-second login client.
     */
    public final Retrofit getBuilder(final int timeOut) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("wayo.api.url", "https://api.locator.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttp(timeOut))
                .build();
    }

    private OkHttpClient getOkHttp(final int timeOut) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // request bodies carry passwords and tokens, so they are only logged in debug builds
        if (BuildConfig.DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS);

        // Outside debug builds the interceptor keeps its default level, which logs nothing, so
        // adding it in every build changes no output.
        httpClient.addInterceptor(logging);

        return httpClient.build();
    }

    public GroupsService getGroupsService() {
        return groupsService;
    }

    public UsersService getUsersService() {
        return usersService;
    }

    public LogService getLogService() {
        return logService;
    }

    public CreditsService getCreditsService() {
        return creditsService;
    }

    public GoogleService getGoogleService() {
        return googleService;
    }

    public PlacesService getPlacesService() {
        return placesService;
    }

    public WeatherService getWeatherService() {
        return weatherService;
    }

    public UsersService getUsersServiceNoTimeout() {
        return usersServiceNoTimeout;
    }
}
