/*
 * A checked exception that carries either a cause or a message, plus an optional structured server
 * error (an Error holding name, code, status and message) and a feedback link. Only the error and
 * the link have setters, so both must be set after construction before callers can read them.
 */
package server;

/**
 * 应用错误异常
 *
 */
public class ApplicationException extends Exception {

    /**
     * 错误消息
     */
    private ApplicationException.Error error;

    /**
     * 错误资源
     */
    private String resource;

    /**
     * 错误方法
     */
    private String method;

    /**
     * 问题反馈链接
     */
    private String href;

    /**
     * Wraps another exception as the cause, keeping its stack trace.
     */
    public ApplicationException(Exception exception) {
        super(exception);
    }

    public ApplicationException(String message) {
        super(message);
    }

    /**
     * 错误身体消息
     *
     */
    public static class Error {
        /**
         * 错误名称
         */
        private String name;
        /**
         * 错误代号
         */
        private Integer code;
        /**
         * 错误状态
         */
        private Integer status;
        /**
         * 错误信息
         */
        private String message;

        public String getName() {
            return name;
        }

        public Integer getCode() {
            return code;
        }


        public Integer getStatus() {
            return status;
        }

        /**
         * Removes every double quote and stores the result back in the field, so later reads
         * return the stripped text. The field must be non-null before this is called.
         */
        public String getMessage() {
            message = message.replaceAll("\"", "");
            return message;
        }


        public void setCode(Integer code) {
            this.code = code;
        }
    }


    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return this.href;
    }

    public Error getError() {
        return error;
    }

    public String getResource() {
        return resource;
    }

    public String getMethod() {
        return method;
    }

    public void setError(Error error) {
        this.error = error;

    }

}
