/*
 * Collects form fields as key/value pairs in a concurrent map and turns them into a URL-encoded
 * string such as "a=1&b=x+y" using UTF-8. Fields are added through addForm, and getParamString
 * then walks the map's keys, encoding each name and value. Pairs come out in the map's iteration
 * order, which need not match the order they were added.
 */
package com.ixteto.drone.sdk.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormParams {

    /**
     * A concurrent map lets fields be added while another thread serializes them; it rejects null
     * keys and values.
     */
    private ConcurrentHashMap<String,String> ParamsMap=new ConcurrentHashMap<>();
    private static String ENCODING="UTF-8";

    public void addForm(String key, String value) {
        if(ParamsMap==null){
            ParamsMap=new ConcurrentHashMap<>();
        }
        // Null or empty keys and values are dropped without notice, and a repeated key replaces
        // the earlier value.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            ParamsMap.put(key,value);
        }
    }
    /**
     * Returns the backing map itself, not a copy, so changes made through it show up in later
     * output.
     */
    public Map<String,String> Forms(){
        return ParamsMap;
    }
    public String Form(String key){
        return ParamsMap.get(key);
    }
    public String getParamString(){
        return format(this,ENCODING);
    }

    private String format(FormParams httpParams, String charset) {
        if(httpParams==null)
            return null;
        StringBuilder result = new StringBuilder();
        if(httpParams.Forms()!=null) {
            for (String name : httpParams.Forms().keySet()) {
                String encodedName = encodeFormFields(name, charset);
                String value = encodeFormFields(httpParams.Form(name), charset);
                // Puts "&" only between pairs, never before the first pair.
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(encodedName);
                // Form can return null if the key was removed after iteration began; the name is
                // then written without "=".
                if (value != null) {
                    result.append("=");
                    result.append(value);
                }
            }
        }
        return result.toString();
    }

    private String encodeFormFields(final String content, String charset) {
        if (content == null)
            return null;

        String enc = charset != null ? charset : "UTF-8";
        try {
            // URLEncoder turns spaces into "+" and percent-encodes reserved characters, so "x y&z"
            // becomes "x+y%26z".
            return URLEncoder.encode(content, enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset is unsupported; the raw text is then returned without
        // encoding.
        return content;
    }
}
