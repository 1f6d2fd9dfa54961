/*
 * Serializable per-app settings: the cache folder name read by FileUtils, a public key, the API
 * host that UrlRequest.isNetWork probes when given no URL, and an app id. The fixed
 * serialVersionUID keeps saved copies readable as long as the fields stay compatible.
 */
package server;

import java.io.Serializable;

/**
 * 每个应用的配置：缓存目录、公钥、接口地址、应用id
 */
public class ConfigFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cacheFile;

    private String publicKey;

    private String hostapi;

    private String uuId;

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getHostapi() {
        return hostapi;
    }

    public void setHostapi(String hostapi) {
        this.hostapi = hostapi;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
