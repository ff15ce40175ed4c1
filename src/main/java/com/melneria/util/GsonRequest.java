/*
 * A Volley request that turns an object into JSON and a response back into a typed object. The
 * body is serialized once in the constructor; the parsing in parseNetworkResponse runs later on a
 * Volley worker thread. The result then reaches the listener, or a ParseError reaches the error
 * listener.
 */
package com.melneria.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * A Volley request whose body is dataIn as JSON (none when null) and whose response is parsed
 * with FormatUtil.GSON into the given type. A blank response body gives null.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    /**
     * A Type rather than a Class, so generic targets such as a list of beans built with a
     * TypeToken can be parsed.
     */
    private final Type type;

    public GsonRequest(int method, String url, Object dataIn, Type type,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Serialized here, once, so changes made to dataIn after construction are not sent.
        super(method, url, dataIn == null ? null : FormatUtil.GSON.toJson(dataIn), listener, errorListener);
        this.type = type;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, falling back to utf-8 when there is
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A whitespace-only body, for example an empty reply, succeeds with null, so listeners
            // must handle a null result.
            if (json.trim().isEmpty()) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            T data = FormatUtil.GSON.fromJson(json, type);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Malformed JSON or an unknown charset goes to the error listener, not the success
            // listener.
            return Response.error(new ParseError(e));
        }
    }
}
