/*
 * A base callback with empty overloads; subclasses override the one whose argument type they
 * receive.
 */
package com.tg.essdk.showcase.lib;

public class TaskCallback {
    public void onPostExecute(boolean result) {
    }

    public void onPostExecute(String content) {
    }

    public void onPostExecute(int error) {
    }
}
