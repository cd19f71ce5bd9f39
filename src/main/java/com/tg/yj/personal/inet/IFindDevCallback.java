package com.tg.yj.personal.inet;

import com.tg.yj.personal.inet.protocol.FindDevReply;

import java.util.List;

/**
 * Called on the search thread, once, with possibly an empty list.
 */
public interface IFindDevCallback {
    public void onFound(List<FindDevReply> replies);
}
