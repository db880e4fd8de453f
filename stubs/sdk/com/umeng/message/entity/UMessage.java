// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): the fields the app reads,
// and display_type ("custom" or "notification"), which tells PushAgent.deliver where it goes.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String display_type = "notification";
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<String, String>();
}
