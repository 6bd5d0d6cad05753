/*
 * Carries one one-off call and its method key from a Builder to ApiClient.send, which runs the
 * call and logs any failure under that key.
 */
package api;

import apicore.RemoteCall;

/** A one-off call for {@code ApiClient.send}: the remote call and its method key. */
public final class ApiRequest<T> {

    public final RemoteCall call;
    public final int methodKey;

    private ApiRequest(RemoteCall call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }

    public static final class Builder<T> {
        private RemoteCall call;
        private int methodKey;

        public Builder<T> setCallback(RemoteCall call) {
            this.call = call;
            return this;
        }

        public Builder<T> setRequestCodeKey(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        /**
         * Nothing is checked here: an unset call stays null and an unset method key stays 0.
         */
        public ApiRequest<T> build() {
            return new ApiRequest<>(call, methodKey);
        }
    }
}
