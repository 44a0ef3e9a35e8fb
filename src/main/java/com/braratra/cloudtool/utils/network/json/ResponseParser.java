/*
 * Turns JSON strings into response objects using one shared Gson instance. For the generic
 * wrappers it builds a ParameterizedType by hand, so Gson sees the wrapper parameterised with
 * clazz rather than a raw type. Without this, the items in obj would come back as maps. Every
 * parse method prints and swallows failures and returns null.
 */
package com.braratra.cloudtool.utils.network.json;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseParser {
    public static Gson gson = new Gson();

    /**
     * A minimal ParameterizedType for raw<args...>. A null owner type means raw is treated as a
     * top-level class.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Returns null when parsing throws, so callers must null-check.
     */
    public static BaseSocketResponse toBaseSocketResponse(String data) {
        BaseSocketResponse baseResponse = null;
        try {
            baseResponse = gson.fromJson(data,BaseSocketResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResponse;
    }


    public static <T> ObjectSokcetResponse<T> toObjectSocketResponse(String data, Class<T> clazz) {
        ObjectSokcetResponse<T> objectSokcetResponse = null;
        try {
            ParameterizedType type = type(ObjectSokcetResponse.class, clazz);
            objectSokcetResponse = gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectSokcetResponse;
    }

    public static <T> ListPagerResponse<T> toListPagerResponse(String data, Class<T> clazz) {
        ListPagerResponse<T> listPagerResponse = null;
        try {
            // clazz becomes the single argument T of ListPagerResponse<T>, so obj is read as a
            // ListPager of clazz.
            ParameterizedType type = type(ListPagerResponse.class, clazz);
            listPagerResponse = gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPagerResponse;
    }

    public static <T> ListResponse<T> toListResponse(String data, Class<T> clazz) {
        ListResponse<T> ListResponse = null;
        try {
            ParameterizedType type = type(ListResponse.class, clazz);
            ListResponse = gson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListResponse;
    }
}
