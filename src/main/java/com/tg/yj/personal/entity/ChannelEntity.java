/*
 * Serializable channel record with public fields; strings start as "" and ints as 0, so an unset
 * string reads as "" rather than null.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class ChannelEntity implements Serializable {
   public String name = "";
   public String ip = "";
   public String port = "";
   public int facType = 0;
   public String userName = "";
   public String userPwd = "";
   public String describe = "";
   public int id = 0;
   public ChannelEntity(){
   }
   /**
    * Sets only id, name and ip; port, credentials, facType and describe keep their defaults.
    */
   public ChannelEntity(int id, String name, String ip)
   {
       this.ip = ip;
       this.name = name;
       this.id = id;
   }
}
