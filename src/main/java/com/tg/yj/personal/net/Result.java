/*
 * Holds a result string and a message from a server reply, both null until set, with plain
 * accessors.
 */
package com.tg.yj.personal.net;

public class Result {

    private String result;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
