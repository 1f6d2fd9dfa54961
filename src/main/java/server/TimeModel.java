package server;

import utils.Configs;

/**
 * 获取server时钟模型
 */

public class TimeModel {

    public static ServiceTime findTime() throws Exception {
        String url = Configs.getConfigFile().getHostapi() + "/v100/com/GetTime";
        // The result is null when the server answers 404 or sends a JSON-null body.
        ServiceTime result = new JSonRequest<ServiceTime>() {
        }.POST(url, null).send().getData();
        return result;
    }


}
