/*
 * Holds the fields of a version-check reply as strings. Only dataCode has a setter; the other six
 * fields have getters alone and default to null.
 */
package server;

/**
 * 版本检查返回的数据
 */
public class Datas {

    private String apptype;

    private String appver;

    private String appurl;

    private String rsaUpdate;

    private String token;

    private String agreed;

    private String dataCode;

    public String getApptype() {
        return apptype;
    }

    public String getAppver() {
        return appver;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getRsaUpdate() {
        return rsaUpdate;
    }

    public String getToken() {
        return token;
    }

    public String getAgreed() {
        return agreed;
    }

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }
}
