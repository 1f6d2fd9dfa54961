/*
 * Holds the server's time as a string; it has no setter.
 */
package server;

/**
 * 服务器时间
 */
public class ServiceTime {

    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }
}
