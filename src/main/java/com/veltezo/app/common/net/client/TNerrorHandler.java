/*
 * Turns a failed request into a numeric error code and, when the error carries app-info timing
 * data, records that request with the code before handing back the same TNError. handleError
 * chooses the code from the cause type or the HTTP status, builds a field map through
 * AppInfoOut.getAppInfoDataV2, and passes AppInfoOperateProvider.runRunnable a task that keeps
 * only text fields and saves them with saveNetArray. getErrorResponse decides which text is stored
 * as the response body.
 */
package com.veltezo.app.common.net.client;

import com.google.gson.Gson;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.app.utils.NetEventListener;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.SSLException;

import ralderel.ErrorHandler;
import ralderel.TNError;
import ralderel.converter.ConversionException;
import ralderel.tnrbi.AppInfoOut;

public class TNerrorHandler implements ErrorHandler
{

    @Override
    public Throwable handleError(TNError error)
    {
        // Stays -1 when no branch matches, for example an IOException of another type with no
        // response; getErrorResponse treats -1 as the signal to store a stack trace.
        int restErrorCode = -1;
        // Cause types are tested before the HTTP status, so a ConversionException on a response
        // with status 200 is recorded as 900, not 200.
        if (error.getCause() instanceof UnknownHostException)
        {
            restErrorCode = RestRequestException.ERROR_UNKNOWN_HOST;
        } else if (error.getCause() instanceof SocketTimeoutException)
        {
            restErrorCode = RestRequestException.ERROR_CONNECT_TIMEOUT;
        } else if (error.getCause() instanceof SSLException)
        {
            restErrorCode = RestRequestException.ERROR_HTTPS;
        } else if (error.getCause() instanceof ConversionException)
        {
            restErrorCode = VeltezoErrorCodeConstant.ERROR_CODE_JSON_PARSE;
        } else if (error.getResponse() != null)
        {
            restErrorCode = error.getResponse().getStatus();
        }
        //录入error.getAppInfo()
        try
        {
            // Without app info there is nothing to record, so the error is returned untouched.
            if(error.getAppInfo() ==null)
            {
                return error;
            }
            // The map is built here, on the calling thread, and captured as final by the task
            // below.
            final HashMap<String, Object> appInfoDataV2 = AppInfoOut.getAppInfoDataV2(error.getAppInfo().getStartTime(), error.getAppInfo().getmTimeConsume(), error.getAppInfo().getRequestMethod(), error.getUrl(), AppInfoOut.parseQuery(error.getUrl()), restErrorCode, getErrorResponse(restErrorCode, error,error.getAppInfo().getResponseString()), false , false,
                    error.getAppInfo()
                            .getUuid(), error.getAppInfo().getResponseHeader(), false, error.getAppInfo().getEventTime());
            AppInfoOperateProvider.getInstance().runRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    HashMap<String, String> appInfoTemp = new HashMap<>();
                    Set<String> keys = appInfoDataV2.keySet();
                    // Only String and TimingMetrics values survive; TimingMetrics becomes a Gson
                    // JSON string, and any other value type is left out of the saved map.
                    for (String key : appInfoDataV2.keySet())
                    {
                        Object tempValue = appInfoDataV2.get(key);
                        if (tempValue instanceof String)
                        {
                            appInfoTemp.put(key, String.valueOf(tempValue));
                        } else if (tempValue instanceof NetEventListener.TimingMetrics)
                        {
                            Gson gson = new Gson();
                            NetEventListener.TimingMetrics temp = (NetEventListener.TimingMetrics) tempValue;
                            String json = gson.toJson(temp);
                            appInfoTemp.put(key, json);
                        }
                    }
                    AppInfoOperateProvider.getInstance().saveNetArray(appInfoTemp);
                }
            });
        } catch (Exception e)
        {
        }
        return error;
    }

    /**
     * Returns the printed stack trace of error when restErrorCode is -1, otherwise responseString;
     * for an UnknownHostException cause the code is -1003, so the recorded response string is
     * kept.
     */
    private String getErrorResponse(int restErrorCode, TNError error, String responseString)
    {
        if (restErrorCode == -1 && error != null)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            try
            {
                error.printStackTrace(printWriter);
                String errorRes = stringWriter.toString();
                return errorRes;
            } catch (Exception e) {
                return  responseString;
            } finally
            {
                printWriter.close();
            }
        }
        return responseString;
    }

}
