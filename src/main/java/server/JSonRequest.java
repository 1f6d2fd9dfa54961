/*
 * Builds and runs a blocking OkHttp call and parses the JSON reply into the type argument T.
 * Callers subclass it anonymously, as new JSonRequest<X>(){}, so TypeToken can capture T. They
 * pick a verb and URL with GET, POST, PUT or DELETE, then call send, which serialises the params
 * with Gson as the body. Status 500 or 502 throws ServiceException with the body text, and 404
 * yields a Result holding null. A successful code parses the body into T, and any other code
 * returns null instead of a Result.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalmelio.auxc.utils.LogDog;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

public abstract class JSonRequest<T> extends TypeToken<T> {

    /**
     * The media type used for the Gson-serialised request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String method;

    private String nodeName;

    private String url;

    private Object params;

    private OkHttpClient client;

    private Gson gson;

    private int whileCount = 2;


    /**
     * Each instance builds its own client with a 30 second connect timeout and 15 second write and
     * read timeouts. send executes on the calling thread, so it cannot run on the Android main
     * thread.
     */
    public JSonRequest() {
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);// 设置连接超时时间30秒
        client.setWriteTimeout(15, TimeUnit.SECONDS);//设置15秒的写入超时
        client.setReadTimeout(15, TimeUnit.SECONDS);//设置读取超时时间15秒
        gson = new GsonBuilder().create();
    }

    public JSonRequest<T> GET(String url, String nodeName) {
        this.method = "GET";
        this.url = url;
        this.nodeName = nodeName;
        return this;
    }

    public JSonRequest<T> POST(String url, String nodeName) {
        this.method = "POST";
        this.url = url;
        this.nodeName = nodeName;
        return this;
    }

    public JSonRequest<T> PUT(String url) {
        this.method = "PUT";
        this.url = url;
        return this;
    }

    public JSonRequest<T> DELETE(String url) {
        this.method = "DELETE";
        this.url = url;
        return this;
    }

    public JSonRequest<T> params(Object params) {
        this.params = params;
        return this;
    }

    /**
     * Replaces any params set earlier, then sends.
     */
    public Result<T> send(Object params) throws Exception {
        return params(params).send();
    }

    public Result<T> send() throws Exception {
        Result<T> output = null;

        try {
            RequestBody body = null;
            // With no params the request goes out with a null body.
            if (params != null) {
                LogDog.i("params：" + params.toString());
                body = RequestBody.create(JSON, gson.toJson(params));
            }

            LogDog.i(url);
            Request.Builder httpRequestBuilder = new Request.Builder().url(url).method(method, body);
            httpRequestBuilder.header("content-type", "application/xml");
            Response response = client.newCall(httpRequestBuilder.build()).execute();
            // The response body is a one-shot stream, so it is read once into value and that copy
            // is used for both errors and parsing.
            String value = response.body().string();
            LogDog.i(response.body().toString());
            LogDog.i(response.code());

            if (response.code() == 500) {
                throw new ServiceException(value);

            } else if (response.code() == 502) {
                throw new ServiceException(value);

            } else if (response.code() == 404) {
                LogDog.i("404地址不存在！" + url);
                return new Result<>(null);
            } else if (response.isSuccessful()) {
                // Gson turns an empty body or the literal null into a null JsonObject, which gives
                // a Result with null data.
                if (value == null) return new Result<>(null);
                JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
                LogDog.i(jsonObject);
                if (jsonObject == null) {
                    output = new Result<>(null);
                } else {
                    // getType is the T captured by the anonymous subclass. Without a subclass
                    // there is no type argument for Gson to target.
                    T data = gson.fromJson(jsonObject, this.getType());
                    output = new Result<>(data);
                }
            }
        } catch (Exception ex) {
            if (ex instanceof ApplicationException) throw ex;
            throw ex;
        }

        // output is still null here for unhandled codes such as 403 or 301, so callers must check
        // for a null Result as well as for null data.
        return output;
    }

    /**
     * Http返回结果
     *
     * @param <T>
     */

    public static class Result<T> {

        private T data;

        /**
         * The constructor is private, so only JSonRequest creates Results.
         */
        private Result(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

}
