package ralderel.tnclient;

import java.util.Map;

import ralderel.http.GET;
import ralderel.http.POST;
import ralderel.http.UrlFactory;
import ralderel.mime.MultipartTypedOutput;
import ralderel.tnobject.BaseServerResponse;

/**
 * The app's one service: every API answers a BaseServerResponse at its UrlFactory's URL.
 */
public interface RestService {
    @GET
    BaseServerResponse loadData(UrlFactory url, Object params);

    @GET
    BaseServerResponse loadDataWithHeaders(UrlFactory url, Object params, Map<String, String> headers);

    @POST
    BaseServerResponse postData(UrlFactory url, Object body);

    @POST
    BaseServerResponse postDataWithHeaders(UrlFactory url, Object body, Map<String, String> headers);

    @POST
    BaseServerResponse upLoadFile(UrlFactory url, MultipartTypedOutput body);
}
