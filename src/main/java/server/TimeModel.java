package server;

import utils.Configs;

/**
 * 获取server时钟模型
 */

public class TimeModel {

    public static ServiceTime findTime() throws Exception {
        String url = Configs.getConfigFile().getHostapi() + "/v100/com/GetTime";
        // The result is null when the server answers 404 or any other non-2xx code but 500 and 502,
        // or sends a JSON-null body.
        JSonRequest.Result<ServiceTime> response = new JSonRequest<ServiceTime>() {
        }.POST(url, null).send();
        return response == null ? null : response.getData();
    }


}
