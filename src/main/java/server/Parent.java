/*
 * Server reply holding an int status code, 0 by default, and a data string.
 */
package server;

/**
 * 服务器返回：状态码与数据
 */
public class Parent {

    private int code;

    private String dataCode;

    public int getCode() {
        return code;
    }

    public String getDataCode() {
        return dataCode;
    }
}
