/*
 * Callback types for HTTP requests: one result path, separate paths for transport failures and
 * non-200 statuses, and onFinished after any of them.
 */
package com.ixtano.util.http;

public interface SOCallBack {

    interface SOCommonCallBack<T> extends SOCallBack {

        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException ex);

        void onFinished();
    }

    /**
     * The server answered with an HTTP status other than 200.
     */
    class CodeErrorException extends Exception {

        public CodeErrorException(int code, String message) {
            // The message is the status and the body joined by a space, such as 404 followed by
            // the error body.
            super(code + " " + message);
        }
    }
}
