// Stand-in for the maker's advert library (com.fh.library), which no registry serves. It reads
// the JSON below FhLibConfig.ADV_HOST on the calling thread.
package com.fh.library.tools.net;

import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.callback.Callback;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FhNetLoader {
    public static void getAppConfig(Callback<FreeTimeModel> callback) {
        load("/appConfig", FreeTimeModel.class, callback);
    }

    public static void getAdvertList(Callback<List<AdvertModel>> callback) {
        load("/advertList", new TypeToken<List<AdvertModel>>() {
        }.getType(), callback);
    }

    private static <T> void load(String path, Type type, Callback<T> callback) {
        T model;
        try (Reader reader = new InputStreamReader(new URL(FhLibConfig.ADV_HOST + path).openStream(), StandardCharsets.UTF_8)) {
            model = new Gson().fromJson(reader, type);
        } catch (Exception e) {
            callback.onError(e.toString());
            return;
        }
        callback.onSuccess(model);
    }
}
