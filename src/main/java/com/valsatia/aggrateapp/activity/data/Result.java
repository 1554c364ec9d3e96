package com.valsatia.aggrateapp.activity.data;

/**
 * A result of a login that holds either the data or the error.
 */
public class Result<T> {
    private Result() {
    }

    public final static class Success<T> extends Result<T> {
        private T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return this.data;
        }
    }

    public final static class Error extends Result {
        private Exception error;

        public Error(Exception error) {
            this.error = error;
        }
    }
}
