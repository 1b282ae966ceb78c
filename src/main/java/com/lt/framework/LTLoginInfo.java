/*
 * Carries a login's account fields and turns them into the JSON text that Unity receives.
 */
package com.lt.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Sent to Unity after a login. Field names become the JSON keys as written.
 */
public class LTLoginInfo {
    public String id;
    public String nickName;
    public String avatarUrl;

    @Override
    public String toString() {
        // The login test shows the keys coming out in alphabetical order and an unset avatarUrl
        // written as "".
        return JSON.toJSONString(this, SerializerFeature.WriteNullStringAsEmpty);
    }
}
