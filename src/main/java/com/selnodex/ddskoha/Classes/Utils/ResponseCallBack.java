/*
 * Hook through which UtilMethods requests return a body, the caller's flag and a status.
 */
package com.selnodex.ddskoha.Classes.Utils;

public interface ResponseCallBack {
    public void invoke(String response, String flag, String status);
}
