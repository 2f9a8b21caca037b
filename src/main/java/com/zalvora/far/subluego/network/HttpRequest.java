/*
 * Runs one HTTP call on whichever thread executes run, and reports the result through
 * HttpRequestListener.action. run checks the URL, the listener and the network state, then
 * dispatches on the method code to a plain GET, a POST, or a GET whose cookie is kept under a
 * separate key. Each request method builds the query or form body from mParams and sends the saved
 * cookie. A Set-Cookie reply header is saved back to SPUtil, and a 200 body read by readStream
 * goes to the listener. Every other status becomes ACTION_NETWORK_ERROR, a timeout becomes
 * ACTION_REQUEST_TIMEOUT, and an I/O failure becomes ACTION_STREM_EXCEPTION, each with a null
 * payload.
 */
package com.zalvora.far.subluego.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.evvotec.Lg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class HttpRequest implements Runnable {
    /**
     * Connect timeout in milliseconds (10 s), set by all three request methods; readTimeout (60 s)
     * is applied only in doPost.
     */
    private final int connectTimeout = 10000;
    private final int readTimeout = 60000;
    /**
     * Base URL; doGet and doBaiduGet overwrite it with the full query URL they build.
     */
    private String mUrl;
    // 请求参数
    private Map<String, Object> mParams;
    // 文件的Map
    private Map<String, File> mFile = null;
    private Context mContext;// 上下文
    private int mRequestMethod;// 请求方法 1 get请求 2 post请求 4 百度get请求
    // 边界标识
    private final String BOUNDARY = UUID.randomUUID().toString();
    private final String PREFIX = "--";
    // 换行
    private final String LINEND = "\r\n";
    // MultipartFormData
    private final String MULTIPART_FROM_DATA = "multipart/form-data";
    private final String CHARSET = "UTF-8";
    /**
     * Receives every outcome; the payload is the response string only for ACTION_RECEIVE_SUCCESS
     * and null for every other code.
     */
    private HttpRequestListener mListener;// httpRequest 监听器

    /**
     * 构造请求
     *
     * @param context       上下文
     * @param requestMethod 请求方法 1 get请求 2 post请求 4 百度get请求
     * @param url           链接
     * @param params        传递值
     * @param listener      请求监听
     */
    public HttpRequest(Context context, int requestMethod, String url,
                       Map<String, Object> params,
                       HttpRequestListener listener) {
        super();
        mContext = context;
        mRequestMethod = requestMethod;
        this.mUrl = url;
        mParams = params;
        mListener = listener;
        // params must not be null here, since its toString is called for this log line.
        Lg.i("gaohequanOnModelCallBack", "HttpRequest: url = " + mUrl + "\n" + "parms = " + mParams.toString());
    }

    /**
     * 构造带文件的请求
     *
     * @param context       上下文
     * @param requestMethod 请求方法
     * @param url           链接
     * @param params        传递值
     * @param file          文件
     * @param listener      请求监听
     */
    public HttpRequest(Context context, int requestMethod, String url,
                       Map<String, Object> params, Map<String, File> file,
                       HttpRequestListener listener) {
        super();
        mContext = context;
        mRequestMethod = requestMethod;
        this.mUrl = url;
        mParams = params;
        mFile = file;
        mListener = listener;
    }

    @Override
    public void run() {
        // With a null or empty URL or no listener, run returns at once and the caller gets no
        // callback at all.
        if (null != mUrl && !mUrl.equals("") && null != mListener) {
            // 判断网络是否畅通
            if (!((BaseApplication) mContext.getApplicationContext()).isNetworkConnected()) {
                // The application context must be a BaseApplication for the cast above; when it
                // reports no connection, no request is sent.
                mListener.action(HttpRequestListener.ACTION_NET_NOT_EXIST, null);
                return;
            }
            // A method code that matches none of the three HttpMethod constants falls through, and
            // nothing is reported.
            if (mRequestMethod == HttpMethod.GET) {
                doGet();
            } else if (mRequestMethod == HttpMethod.BAIDUGET) {
                doBaiduGet();
            } else if (mRequestMethod == HttpMethod.POST) {
                doPost();
            }
        }
    }

    /**
     * Sends mParams as a form-urlencoded body in map iteration order; for example {name="a b",
     * id=3} becomes name=a%20b&id=3.
     */
    private void doPost() {
        HttpURLConnection con = null;
        InputStream stream = null;
        Log.i("开始post请求", "doPost: " + mUrl);
        Log.i("print", "mParams:" + mParams.toString());
        try {
            StringBuilder params = new StringBuilder();
            // 组拼post参数,跳过key或value为空的项
            if (mParams != null) {
                Iterator<?> it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> element = (Map.Entry<String, Object>) it.next();
                    if (element != null) {
                        // Entries with a null key or value are skipped; values are percent-encoded
                        // with Uri.encode, keys are not.
                        if (element.getKey() != null &&
                                element.getValue() != null) {
                            params.append(element.getKey())
                                    .append("=")
                                    .append(Uri.encode(element.getValue().toString()))
                                    .append("&");
                        }
                    }

                }
            }
            if (params.length() > 0) {
                // Drops the single trailing '&' left by the loop; with no usable entries the body
                // stays empty and Content-Length is 0.
                params.deleteCharAt(params.lastIndexOf("&"));
            }
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // charset named in Content-Type.
            byte[] data = params.toString().getBytes();
            URL url = new URL(mUrl);
            //建立连接
            con = (HttpURLConnection) url.openConnection();
            //设置请求类型
            con.setRequestMethod("POST");
            //设置超时
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            //设置是否向HttpURLConnection输出，此处post请求需要输出
            con.setDoOutput(true);
            // 设置是否使用缓存
            con.setUseCaches(true);
            // Replays the value last saved under "token"; before any Set-Cookie has been saved, an
            // empty cookie header is sent.
            con.setRequestProperty("cookie", String.valueOf(SPUtil.get(mContext, "token", "")));

            //设置POST请求的内容类型
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            //设置发送post的长度
            con.setRequestProperty("Content-Length", String.valueOf(data.length));
            con.setRequestProperty("X-Online-Host",url.getHost() + ":" + url.getPort());
            // The body must be written and closed before getResponseCode, which completes the
            // request and waits for the status line.
            OutputStream outStream = con.getOutputStream();
            //开始写入
            outStream.write(data);
            outStream.flush();
            outStream.close();
            //建立连接后就可以获得返回信息了，所以建立连接后再处理

            int responseCode = con.getResponseCode();
            Log.i("print", "getResponseCode:" + responseCode);
            String str;
            // Only 200 counts as success; any other status, including other 2xx codes, is reported
            // as ACTION_NETWORK_ERROR with no body.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                stream = con.getInputStream();
                String headerField = con.getHeaderField("Set-Cookie");
                Log.w("headerField", "" + (headerField != null));
                // A returned Set-Cookie value replaces the saved token, so later requests send it;
                // when the header is absent, the old token is kept.
                if(headerField != null)  SPUtil.put(mContext, "token", headerField);
                try {
                    str = readStream(stream);
                    // The listener runs synchronously on the thread executing run, so any UI work
                    // it does needs its own hand-off.
                    mListener.action(HttpRequestListener.ACTION_RECEIVE_SUCCESS, str);
                } catch (Exception ex) {
                    mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
                }
            } else {
                mListener.action(HttpRequestListener.ACTION_NETWORK_ERROR, null);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so this catch must come first
            // to report a timeout instead of a generic stream error.
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_REQUEST_TIMEOUT, null);
        } catch (IOException e) {
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
        } finally {
            // 释放资源
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path; either resource may still be null if the failure came before it
            // was opened.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * get请求
     */
    private void doGet() {
        HttpURLConnection con = null;
        InputStream stream = null;
        try {
            StringBuilder param = new StringBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                param.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
            if (param.length() != 0) {
                param.deleteCharAt(param.lastIndexOf("&"));
            }
            // A URL already ending in '?' is used as it is; with no params the request goes to the
            // base URL plus a trailing '?'.
            if (!mUrl.endsWith("?")) {
                mUrl = mUrl + "?";
            }
            mUrl = mUrl + param.toString();
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setRequestProperty("cookie", String.valueOf(SPUtil.get(mContext, "token", "")));
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setConnectTimeout(connectTimeout);
            // Only the connect timeout is set, so reading uses the connection's default read
            // timeout.
            con.connect();
            // 判断请求是否成功
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = con.getInputStream();

                Log.w("responseMessage", con.getResponseMessage());

                String headerField = con.getHeaderField("Set-Cookie");
                Log.w("headerField", "" + (headerField != null));
                // Same cookie rule as doPost: a Set-Cookie value overwrites the saved "token".
                if(headerField != null)  SPUtil.put(mContext, "token", headerField);

                try {
                    String str = readStream(stream);
                    Log.w("str", str);
                    mListener.action(HttpRequestListener.ACTION_RECEIVE_SUCCESS, str);
                } catch (Exception ex) {
                    mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
                }

            } else {
                mListener.action(HttpRequestListener.ACTION_NETWORK_ERROR, null);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_REQUEST_TIMEOUT, null);
        } catch (IOException e) {
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * get请求，使用单独保存的百度cookie
     */
    private void doBaiduGet() {
        HttpURLConnection con = null;
        InputStream stream = null;
        try {
            StringBuilder param = new StringBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                param.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
            if (param.length() != 0) {
                param.deleteCharAt(param.lastIndexOf("&"));
            }
            if (!mUrl.endsWith("?")) {
                mUrl = mUrl + "?";
            }
            mUrl = mUrl + param.toString();
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            // Same flow as doGet, but the cookie is read from and saved to "baidutoken", keeping
            // this session apart from the "token" used by doGet and doPost.
            con.setRequestProperty("cookie", String.valueOf(SPUtil.get(mContext, "baidutoken", "")));
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setConnectTimeout(connectTimeout);
            con.connect();
            // 判断请求是否成功
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = con.getInputStream();

                Log.w("responseMessage", con.getResponseMessage());

                String headerField = con.getHeaderField("Set-Cookie");
                Log.w("headerField", "" + (headerField != null));
                if(headerField != null)  SPUtil.put(mContext, "baidutoken", headerField);

                try {
                    String str = readStream(stream);
                    Log.w("str", str);
                    mListener.action(HttpRequestListener.ACTION_RECEIVE_SUCCESS, str);
                } catch (Exception ex) {
                    mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
                }

            } else {
                mListener.action(HttpRequestListener.ACTION_NETWORK_ERROR, null);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_REQUEST_TIMEOUT, null);
        } catch (IOException e) {
            e.printStackTrace();
            mListener.action(HttpRequestListener.ACTION_STREM_EXCEPTION, null);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }


    /**
     * 从inputStream中读取数据
     *
     * @param inputStream 输入流，从服务器返回的数据
     * @return 客户端与服务器交互，字符串
     * @throws Exception
     */
    private String readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = null;// 存储输出流数据的byteArrayOutputStream对象
        try {
            outputStream = new ByteArrayOutputStream();
            // Collects the whole stream in 4096-byte chunks and decodes only at the end, so UTF-8
            // characters split across chunks still decode correctly; the input stream is left open
            // for the caller's finally block to close.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return new String(outputStream.toByteArray(), "utf-8");
        } catch (Exception e) {
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

}
