package com.tg.yj.personal.inet;

import com.tg.yj.personal.inet.protocol.FindDevReply;

import java.util.List;

/**
 * Called on the search thread, once, with possibly an empty list.
 */
public interface IFindDevCallback {
    public default void onFound(List<FindDevReply> replies) {
        // Callers written per device get each reply as "type:name", then the end of the search.
        for (FindDevReply reply : replies) onFindSuccess(reply.getIp(), reply.getDevType() + ":" + reply.getDeviceName());
        onSearchCompleted();
    }
    public default void onFindSuccess(String devIp, String devInfo) {}
    public default void onSearchCompleted() {}
}
