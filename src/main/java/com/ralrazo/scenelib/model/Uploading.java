package com.ralrazo.scenelib.model;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本机待上传（或上传失败）的实景。post_time 为毫秒。
 */
public class Uploading extends SceneInfo {
    private static final long serialVersionUID = 1L;

    /** 本机图片（已压缩）路径 */
    public String cache_path;
    public String pic_guid;
    public String citycode;
    public long post_time;
    public long channel_id;
    public double longitude;
    public double latitude;
    /** 是否加天气水印 */
    public boolean mark;
    public int weather_stat;
    public long topic_id;
    public CityWeatherInfo cityWeather;
    public RealTimeWeatherInfo weatherInfo;
    public transient JSONObject weatherJson;
    public transient JSONObject watermarkJson;

    public Uploading() {
        from_net = FROM_LOCAL;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(weatherJson == null ? null : weatherJson.toString());
        out.writeObject(watermarkJson == null ? null : watermarkJson.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        weatherJson = toJson((String) in.readObject());
        watermarkJson = toJson((String) in.readObject());
    }

    private static JSONObject toJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
