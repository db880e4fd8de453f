// Stand-in for Umeng share's SocializeEntity (what a share was about), handed to the share
// listener: the content the controller was given.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public String shareContent;
}
