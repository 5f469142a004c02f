/*
 * Declares the custom permission string that this app's push service uses.
 */
package cn.ny.yixin;

public final class Manifest { 
    public static final class permission { 
        public static final String yixin="getui.permission.GetuiService.cn.ny.yixin";
    } 
}
