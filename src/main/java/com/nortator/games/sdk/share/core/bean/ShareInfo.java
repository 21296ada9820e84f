/*
 * Key-value bag holding what to share: title, text, image paths or URL, link, content type,
 * hashtags and WeChat mini-program fields, all kept in one HashMap under the string keys below.
 * Typed setters and getters wrap set and get. get casts the stored value to the requested class;
 * for a missing key it returns zero or false for number and boolean types, an empty HashMap for
 * map types, and null otherwise. The map constructor copies the given entries in, and toMap
 * exposes the live map.
 */
package com.nortator.games.sdk.share.core.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareInfo {
    /**
     * The mini-program keys share one map with the general keys below, so every key string must
     * stay distinct.
     */
    protected static final String WX_MINIPROGRAM_MINIPROGRAM_TYPE = "wxMiniProgramType";
    protected static final String WX_MINIPROGRAM_USER_NAME = "wxUserName";
    protected static final String WX_MINIPROGRAM_PATH = "wxPath";
    protected static final String WX_MINIPROGRAM_WITH_SHARETICKET = "wxWithShareTicket";

    protected static final String SHARE_TYPE = "shareType";

    protected static final String TITLE = "title";
    protected static final String TEXT = "text";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String IMAGE_PATH_LIST = "imagePathList";
    protected static final String IMAGE_URL = "imageUrl";
    protected static final String URL = "url";
    protected static final String HASH_TAG_LIST = "hashTagList";

    /**
     * Holds every field; set replaces any earlier value for the same key.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public ShareInfo() {

    }

    public ShareInfo(HashMap<String, Object> data) {
        this();

        if (data != null) {
            // putAll copies the entries, not the values, so mutable values such as lists stay
            // shared with the caller's map.
            params.putAll(data);
        }
    }

    public void set(String key, Object value) {
        params.put(key, value);
    }

    public <T> T get(String key, Class<T> cls) {
        Object obj = params.get(key);
        if (obj != null) {
            // cast throws ClassCastException when the stored value has another type, e.g. a String
            // stored under SHARE_TYPE and then read by getShareContentType.
            return cls.cast(obj);
        }

        // A missing key, or one mapped to null, yields a type default; for example, an unset
        // SHARE_TYPE read as Integer gives 0.
        if (Byte.class.equals(cls) || byte.class.equals(cls)) {
            Byte temp = (byte) 0;
            return cls.cast(temp);
        } else if (Short.class.equals(cls) ||
                short.class.equals(cls)) {
            Short temp = (short) 0;
            return cls.cast(temp);
        } else if (Integer.class.equals(cls) ||
                int.class.equals(cls)) {
            Integer temp = 0;
            return cls.cast(temp);
        } else if (Long.class.equals(cls) || long.class.equals(cls)) {
            Long temp = 0l;
            return cls.cast(temp);
        } else if (Float.class.equals(cls) || float.class.equals(cls)) {
            Float temp = 0f;
            return cls.cast(temp);
        } else if (Double.class.equals(cls) || double.class.equals(cls)) {
            Double temp = 0d;
            return cls.cast(temp);
        } else if (Boolean.class.equals(cls) || boolean.class.equals(cls)) {
            Boolean temp = false;
            return cls.cast(temp);
        } else if (HashMap.class.equals(cls) || Map.class.equals(cls)) {
            // Each call for a missing map key returns a new HashMap that is not stored back, so
            // changes to it are lost.
            return cls.cast(new HashMap<String, Object>());
        }

        // Strings and lists fall through to null, so getTitle and getImagePathList return null
        // when unset.
        return null;
    }

    public HashMap<String, Object> toMap() {
        // params is initialized at declaration and never reassigned, so this returns the live map;
        // edits through it change this object.
        return params == null ? new HashMap<String, Object>() : params;
    }

    public void setTitle(String title) {
        set(TITLE, title);
    }

    public String getTitle() {
        return get(TITLE, String.class);
    }

    public void setText(String text) {
        set(TEXT, text);
    }

    public String getText() {
        return get(TEXT, String.class);
    }

    public void setImagePath(String imagePath) {
        set(IMAGE_PATH, imagePath);
    }

    public String getImagePath() {
        return get(IMAGE_PATH, String.class);
    }

    public void setImagePathList(ArrayList<String> imagePathList) {
        set(IMAGE_PATH_LIST, imagePathList);
    }

    public ArrayList<String> getImagePathList() {
        // Uses the raw ArrayList class, so the element type is not checked at this point.
        return get(IMAGE_PATH_LIST, ArrayList.class);
    }

    public void setImageUrl(String imageUrl) {
        set(IMAGE_URL, imageUrl);
    }

    public String getImageUrl() {
        return get(IMAGE_URL, String.class);
    }

    public String getUrl() {
        return get(URL, String.class);
    }

    public void setUrl(String url) {
        set(URL, url);
    }

    public int getShareContentType() {
        // Unboxes the Integer; an unset type reads as 0 through get's default.
        return get(SHARE_TYPE, Integer.class);
    }

    public void setShareContentType(int contentType) {
        set(SHARE_TYPE, contentType);
    }

    public String getUserName() {
        return get(WX_MINIPROGRAM_USER_NAME, String.class);
    }


    public void setUserName(String userName) {
        set(WX_MINIPROGRAM_USER_NAME, userName);
    }


    public String getPath() {
        return get(WX_MINIPROGRAM_PATH, String.class);
    }


    public void setPath(String path) {
        set(WX_MINIPROGRAM_PATH, path);
    }


    public int getMiniProgramType() {
        return get(WX_MINIPROGRAM_MINIPROGRAM_TYPE, Integer.class);
    }


    public void setMiniProgramType(int miniProgramType) {
        set(WX_MINIPROGRAM_MINIPROGRAM_TYPE, miniProgramType);
    }


    public Boolean getWithShareTicket() {
        // Gives Boolean.FALSE rather than null when unset.
        return get(WX_MINIPROGRAM_WITH_SHARETICKET, Boolean.class);
    }


    public void setWithShareTicket(boolean withShareTicket) {
        set(WX_MINIPROGRAM_WITH_SHARETICKET, withShareTicket);
    }

    public void setHashTagList(ArrayList<String> hashTagList){set(HASH_TAG_LIST, hashTagList);   }



    public ArrayList<String> getHashTagList(){return get(HASH_TAG_LIST, ArrayList.class);}

    @Override
    public String toString() {
        // Returns an empty string whatever the content.
        return "";
    }
}
