/*
 * Error for server-side failures that passes only its message on to ApplicationException.
 */
package server;

/**
 * 服务器错误（500、502）
 */
public class ServiceException extends ApplicationException {

    public ServiceException(String message) {
        super(message);
    }
}
